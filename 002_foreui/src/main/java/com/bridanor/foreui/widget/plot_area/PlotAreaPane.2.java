/*
 * Holds a plot's elements in a layered Swing pane as per-page lists of ElementProxy wrappers and
 * keeps those lists and the plot in step. setPlot rebuilds the proxy pages from the plot, giving
 * each page an empty target list and a blank-cell entry, then has the owning PlotPane refresh and
 * revalidate. syncElementPages goes the other way: it writes the proxy order back into the plot's
 * page lists and binds each element and entity tree to the plot. dispatchItemEvent wraps the
 * current page state in an ItemDragEvent and hands it to the command manager. setPlot needs owner
 * and the three lists to be non-null before it runs.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.plot.PlotPane;
import java.awt.Color;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLayeredPane;

public class PlotAreaPane extends JLayeredPane implements MouseListener, MouseMotionListener, PlotActionTarget, DropTargetListener, KeyListener {
    private static final int CORNER_HIT_CODE = 7;
    /**
     * One shared instance: every page's entry in blankCells refers to this same object, so a
     * change to it shows on all pages.
     */
    public static final ElementProxy BLANK_CELL = new ElementProxy(new ImageBox(), BaseLnf.getDefaultLnfName());
    private static final Color HIGHLIGHT_COLOR = new Color(230, 230, 230, 80);

    private Plot plot;
    private List<List<ElementProxy>> elementPages;
    private List<List<ElementProxy>> pageTargets;
    private List<ElementProxy> blankCells;
    private int pageIndex;
    private int currentIndex;
    private boolean dirty;
    private PageOverlay contextMenu;
    private ImageDockPanel dragController;
    private CommandManager commandManager;
    private PlotPane owner;
    private DndGlassPane glassPane;

    public void setPlot(Plot plot) {
        // A null plot is ignored, so the pane keeps its previous plot and page lists.
        if (plot != null) {
            this.plot = plot;
            elementPages.clear();
            pageTargets.clear();
            blankCells.clear();
            for (List<BaseElement> page : this.plot.getAllElementsInPages()) {
                List<ElementProxy> cs = new ArrayList<>();
                for (BaseElement element : page) {
                    // Null elements are skipped, so a proxy page can be shorter than its plot
                    // page; for example, a page [a, null, b] yields two proxies.
                    if (element != null) {
                        cs.add(new ElementProxy(element, this.plot.getLnfName()));
                    }
                }
                // The three lists grow together, so index i in elementPages, pageTargets and
                // blankCells always refers to the same page.
                elementPages.add(cs);
                pageTargets.add(new ArrayList<>());
                blankCells.add(BLANK_CELL);
            }

            setBackground(this.plot.getBgColor());
            owner.refresh();
            owner.revalidate();
        }
    }

    /**
     * 保证plot中的元素顺序与当前样片对应
     */
    public void syncElementPages() {
        int pagesCount = plot.getPagesCount();
        // Plot page i is paired with proxy page i by index, so the proxy pages must number at
        // least pagesCount or get(i) throws.
        for (int i = 0; i < pagesCount; i++) {
            List<BaseElement> elms = plot.getAllElementsInPages().get(i);
            List<ElementProxy> page = getElementPages().get(i);
            // The plot's list is cleared in place and refilled, so the proxy order becomes the
            // plot's order and elements dropped from a proxy page also leave the plot.
            elms.clear();
            for (ElementProxy proxy : page) {
                elms.add(proxy.getElement());
                // Binding runs after each add so that elements taken from elsewhere, along with
                // their behavior entities, point at this plot.
                attachElementTree(proxy.getElement());
            }
        }
    }

    /**
     * 绑定了元素的层次结构
     * @param element 元素
     */
    private void attachElementTree(BaseElement element) {
        element.setOwnerPlot(getPlot());
        pasteEntityTree(element.getRootBehaviorEntity());
        // Containers recurse, so embedded elements at any depth are also bound to the plot.
        if (element instanceof ContainerElement) {
            ContainerElement ce = (ContainerElement) element;
            List<BaseElement> es = ce.getEmbeddedElements();
            for (BaseElement e : es) {
                attachElementTree(e);
            }
        }
    }

    /**
     * 绑定了实体的层次结构
     * @param e 实体
     */
    private void pasteEntityTree(BaseEntity e) {
        e.onEntityPaste(getPlot());// 绑定plot
        for (BaseEntity child : e.getChildEntities()) {
            pasteEntityTree(child);// 递归绑定
        }
    }

    public Plot getPlot() {
        return plot;
    }

    public PlotPane getPageRenderer() {
        return owner;
    }

    public PageOverlay getPageOverlay() {
        return contextMenu;
    }

    public ImageDockPanel getDragController() {
        return dragController;
    }

    public DndGlassPane getDropGlassPane() {
        return glassPane;
    }

    public CommandManager getEventDispatcher() {
        return commandManager;
    }

    /**
     * 构造事件并交给commandManager执行
     */
    public void dispatchItemEvent(ElementProxy newElement) {
        // The event captures the current page's elements and the selection at the moment of
        // dispatch; the command manager then executes it.
        ItemDragEvent event = new ItemDragEvent(this, getCurrentPageElements(), getSelectedElements(),
                newObject(), newElement);
        commandManager.execute(event);
    }

}
