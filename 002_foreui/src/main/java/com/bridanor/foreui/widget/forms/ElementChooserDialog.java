/*
 * Shows a modal dialog that paints one page of a Plot and lets the user pick one of its elements
 * by hovering, clicking, double-clicking or stepping with previous/next buttons. The static
 * showChooser methods build the dialog, apply an optional filter and preselection, block on
 * setVisible and return the choice. The canvas and the buttons share the pageIndex, selected and
 * filter fields, and two per-page caches of element lists. The z-ordered list of top-level
 * elements drives painting, while a reversed, flattened and filtered list drives hit-testing and
 * stepping. Every selection change goes through repaint and refreshState, which keep the OK button
 * and the status label in step.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Only the plot's actual page bounds are used for positioning: every element is shifted by minus
 * the page origin plus a fixed 10-pixel margin.
 */
public class ElementChooserDialog extends JDialog
{
	// Paints the current page with a margin and lets the user pick an element.
	private class ElementCanvas extends JComponent
    {

        /**
         * Paints the background, then the page's top-level elements from lowest z up, then the
         * selection again on top.
         */
        protected void paintComponent(Graphics g)
        {

            Color oldColor = g.getColor();

            Rectangle bounds = plot.getActualBounds(pageIndex);
            g.setColor(plot.getBgColor());
            g.fillRect(0, 0, getWidth(), getHeight());
            List pageElements = getPageElements();
            Graphics2D g2 = (Graphics2D)g;
            ImageUtil.enableAntialias(g2);
            BaseElement element;
            // The loop's update clause paints each element right after it is fetched, so elements
            // are drawn in the ascending z order of getPageElements and higher ones cover lower
            // ones.
            for(Iterator it = pageElements.iterator(); it.hasNext(); drawElement(g2, element, bounds))
                element = (BaseElement)it.next();

            if(selected != null)
            {
                // Painting the selection a second time puts it above any element that overlaps it,
                // even one nested in a container.
                drawElement(g2, selected, bounds);
                Rectangle r = new Rectangle();
                // The page-to-canvas shift, e.g. an element at x=150 on a page whose bounds start
                // at x=100 lands at 150-100+10 = 60.
                r.x = (int)((selected.getX() - bounds.getX()) + 10D);
                r.y = (int)((selected.getY() - bounds.getY()) + 10D);
                r.width = (int)selected.getWidth();
                r.height = (int)selected.getHeight();
                g2.setColor(ElementChooserDialog.selectionColor);
                Stroke oldStroke = g2.getStroke();
                g2.setStroke(new BasicStroke(2.0F));
                // The rounded frame is grown by 2 pixels on the left and top and 1 on the right
                // and bottom around the element, and is drawn in the translucent selectionColor
                // with a 2-pixel stroke.
                g2.drawRoundRect(r.x - 2, r.y - 2, r.width + 3, r.height + 3, 8, 8);
                g2.setStroke(oldStroke);
            }
            ImageUtil.disableAntialias(g2);
            g.setColor(oldColor);
        }

        // Temporarily shifts the element into canvas coordinates to render it.
        private void drawElement(Graphics2D g, BaseElement element, Rectangle bounds)
        {
            // The renderer comes from the plot's look-and-feel, so the preview matches how that
            // element type is drawn on the plot.
            BaseRenderer plotRenderer = ElementProxy.findLnf(plot.getLnfName()).getRenderer(element);
            Composite oldComposite = g.getComposite();
            // AlphaComposite rule 3 is SRC_OVER, so hidden elements are still shown, blended at
            // 30% opacity so they can still be chosen.
            if(!element.isVisible())
                g.setComposite(AlphaComposite.getInstance(3, 0.3F));
            double oldX = element.getX();
            double oldY = element.getY();
            // The renderer draws at the element's own coordinates, so the model element is moved
            // into canvas space for the call and must be moved back right after, or the plot would
            // keep the shifted position.
            element.moveX((oldX - bounds.getX()) + 10D);
            element.moveY((oldY - bounds.getY()) + 10D);
            plotRenderer.fillElementBackground(g, element);
            plotRenderer.paintElement(g, element);
            element.moveX(oldX);
            element.moveY(oldY);
            g.setComposite(oldComposite);
        }

        private static final long serialVersionUID = 1L;
        /**
         * Matches the literal 10D offsets and the +20 (two margins) used when sizing the canvas.
         */
        private static final int MARGIN = 10;

        public ElementCanvas()
        {

            Rectangle bounds = plot.getActualBounds(pageIndex);
            // Sized to the page plus a margin on each side; setPageIndex resizes it again when the
            // page changes.
            setPreferredSize(new Dimension(bounds.width + 20, bounds.height + 20));
            addMouseMotionListener(new MouseMotionAdapter() {

                public void mouseMoved(MouseEvent e)
                {
                    Rectangle bounds = plot.getActualBounds(pageIndex);
                    // The list is topmost first, so the first hit below is the element the user
                    // sees on top.
                    List selectableElements = getSelectableElements();
                    boolean found = false;
                    BaseElement element;
                    Rectangle r;
                    for(Iterator it = selectableElements.iterator(); it.hasNext();)
                    {
                        element = (BaseElement)it.next();
                        r = new Rectangle();
                        r.x = (int)((element.getX() - bounds.getX()) + 10D);
                        r.y = (int)((element.getY() - bounds.getY()) + 10D);
                        r.width = (int)element.getWidth();
                        r.height = (int)element.getHeight();
                        if(!r.contains(e.getPoint()))
                            continue;
                        // Cursor type 12 is the hand cursor; the tooltip shows the element's note.
                        setCursor(Cursor.getPredefinedCursor(12));
                        setToolTipText(element.getNote());
                        found = true;
                        break;
                    }

                    if(!found)
                    {
                        setCursor(Cursor.getDefaultCursor());
                        setToolTipText(null);
                    }
                }
            });
            addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e)
                {
                    Rectangle bounds = plot.getActualBounds(pageIndex);
                    List selectableElements = getSelectableElements();
                    // Clearing first means a click on empty canvas removes the selection and
                    // disables OK.
                    selected = null;
                    BaseElement element;
                    Rectangle r;
                    for(Iterator it = selectableElements.iterator(); it.hasNext();)
                    {
                        element = (BaseElement)it.next();
                        r = new Rectangle();
                        r.x = (int)((element.getX() - bounds.getX()) + 10D);
                        r.y = (int)((element.getY() - bounds.getY()) + 10D);
                        r.width = (int)element.getWidth();
                        r.height = (int)element.getHeight();
                        if(!r.contains(e.getPoint()))
                            continue;
                        selected = element;
                        // A double-click selects and confirms in one step through the OK button's
                        // own action.
                        if(e.getClickCount() >= 2)
                            okButton.doClick();
                        break;
                    }

                    repaint();
                    refreshState();
                }
            });
        }
    }

    // Orders by z, falling back to the position in the given list.
    private class ZOrderComparator
        implements Comparator<BaseElement>
    {
        /**
         * The list is only used for indexOf to break ties between equal z values.
         */
        public ZOrderComparator(List elements)
        {
            
            this.elements = elements;
        }

        /**
         * Higher z sorts later; at equal z the element with the larger index in the stored list
         * sorts later, and an element missing from it gets index -1.
         */
        @Override
		public int compare(BaseElement e1, BaseElement e2)
        {
            if(e1.getZ() > e2.getZ())
                return 1;
            if(e1.getZ() == e2.getZ())
            {
                int index1 = elements.indexOf(e1);
                int index2 = elements.indexOf(e2);
                if(index1 > index2)
                    return 1;
                return index1 >= index2 ? 0 : -1;
            } else
            {
                return -1;
            }
        }

        private List elements;
    }

    public static interface ElementFilter
    {

        /**
         * Returning true hides the element from hover, click and stepping, though it is still
         * painted.
         */
        public abstract boolean isExcluded(BaseElement baseelement);
    }

    /**
     * Returns null when the user cancels.
     */
    public static BaseElement showChooser(Plot plot, String title)
    {
        return showChooserWithSelection(plot, title, null);
    }

    public static BaseElement showChooserWithSelection(Plot plot, String title, BaseElement selected)
    {
        return showChooserWithFilter(plot, title, selected, null);
    }

    /**
     * On cancel the preselection passed in is returned unchanged, which is null when none was
     * given.
     */
    public static BaseElement showChooserWithFilter(Plot plot, String title, BaseElement selected, ElementFilter filter)
    {
        ElementChooserDialog dialog = new ElementChooserDialog(plot);
        // Set before the dialog is shown because getSelectableElements caches its filtered list
        // per page at first use, and a later filter change would not reach pages already cached.
        dialog.filter = filter;
        if(title != null)
            dialog.setTitle(title);
        // Assigned after construction because the constructor's setPageIndex calls reset selected
        // to null.
        if(selected != null)
            dialog.selected = selected;
        dialog.refreshState();
        dialog.setVisible(true);
        if(dialog.confirmed)
            return dialog.selected;
        if(selected != null)
            return selected;
        else
            return null;
    }

    public ElementChooserDialog(Plot plot)
        throws HeadlessException
    {

        // Parented to the main frame so the modal dialog stays over it and is centred on it.
        super(MainApp.mainFrame);
        filter = null;
        this.plot = plot;
        elementsByPage = new HashMap();
        reversedElementsByPage = new HashMap();
        // Runs before the canvas and buttons exist; setPageIndex and refreshState guard against
        // those null fields.
        setPageIndex(0);
        setTitle(strings.getString("element.chooser.title"));
        setModal(true);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(panel);
        // The combo index equals the page index, as the listener below passes the selected index
        // straight to setPageIndex.
        final JComboBox pageCombo = new JComboBox((String[])plot.getPageNames().toArray(new String[plot.getPagesCount()]));
        panel.add(pageCombo, "North");
        pageCombo.addActionListener(new ActionListener() {

	
            public void actionPerformed(ActionEvent e)
            {
                setPageIndex(pageCombo.getSelectedIndex());
            }

        });
        // Moves the combo to the plot's current page; setPageIndex also runs here through the
        // listener before the canvas is built.
        pageCombo.setSelectedIndex(plot.getCurPageIndex());
        if(pageCombo.getRenderer() instanceof JLabel)
            ((JLabel)pageCombo.getRenderer()).setIcon(AppResources.getIcon("page.png"));
        // Built after the page is set because its constructor sizes itself from pageIndex.
        canvas = new ElementCanvas();
        JScrollPane canvasScroll = new JScrollPane(canvas);
        canvasScroll.setBackground(plot.getBgColor());
        panel.add(canvasScroll, "Center");
        JPanel bottomPanel = new JPanel(new BorderLayout());
        panel.add(bottomPanel, "South");
        JPanel leftButtonsPanel = new JPanel(new FlowLayout(0));
        JButton prevButton = new JButton(strings.getString("element.chooser.prev"));
        prevButton.setIcon(AppResources.getIcon("select_prev.png"));
        prevButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                List selectableElements = getSelectableElements();
                int size = selectableElements.size();
                if(size == 0)
                    return;
                int index;
                // With nothing selected, previous starts at the last, bottom-most entry.
                if(selected == null)
                {
                    index = size - 1;
                } else
                {
                    // Wraps around, e.g. with 3 entries and the selection at index 0, 0-1 = -1
                    // becomes 2. A selection not in the list gives indexOf -1, so -2 also wraps to
                    // the last entry.
                    index = selectableElements.indexOf(selected) - 1;
                    if(index < 0)
                        index = size - 1;
                }
                selected = (BaseElement)selectableElements.get(index);
                repaint();
                refreshState();
            }
  
        });
        leftButtonsPanel.add(prevButton);
        JButton nextButton = new JButton(strings.getString("element.chooser.next"));
        nextButton.setIcon(AppResources.getIcon("select_next.png"));
        nextButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                List selectableElements = getSelectableElements();
                int size = selectableElements.size();
                if(size == 0)
                    return;
                int index;
                // Next starts at the topmost entry and wraps past the end to 0; a selection
                // missing from the list gives indexOf -1, so +1 also lands on 0.
                if(selected == null)
                {
                    index = 0;
                } else
                {
                    index = selectableElements.indexOf(selected) + 1;
                    if(index >= size)
                        index = 0;
                }
                selected = (BaseElement)selectableElements.get(index);
                repaint();
                refreshState();
            }

        });
        leftButtonsPanel.add(nextButton);
        
        selectionLabel=new JLabel();
        leftButtonsPanel.add(selectionLabel);
        bottomPanel.add(leftButtonsPanel, "West");
        JPanel rightButtonsPanel = new JPanel(new FlowLayout(2));
        okButton = new JButton(strings.getString("global.ok"));
        okButton.setIcon(AppResources.getIcon("accept.png"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // Hiding the modal dialog lets showChooserWithFilter resume, and it then reads
                // confirmed.
                setVisible(false);
                confirmed = true;
            }

        });
        rightButtonsPanel.add(okButton);
        final JButton cancelButton = new JButton(strings.getString("global.cancel"));
        cancelButton.setIcon(AppResources.getIcon("cancel.png"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // Cancel only hides, so confirmed keeps its default false.
                setVisible(false);
            }
        
        });
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        rightButtonsPanel.add(cancelButton);
        bottomPanel.add(rightButtonsPanel, "East");
        refreshState();
        // Enter triggers OK, which does nothing while refreshState keeps it disabled for an empty
        // selection.
        getRootPane().setDefaultButton(okButton);
        // Key code 27 is Escape and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape cancels from
        // any focused child.
        getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                cancelButton.doClick();
            }
        
        }
, KeyStroke.getKeyStroke(27, 0), 2);
        addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent event)
            {
                // Each resize writes both sizes and saves the settings at once, so the next dialog
                // opens at the last size.
                SettingsDialog.getProperties().setProperty("element.chooser.width", String.valueOf(getWidth()));
                SettingsDialog.getProperties().setProperty("element.chooser.height", String.valueOf(getHeight()));
                SettingsDialog.saveProperties();
            }

        });
        // Both settings keys must hold integer strings; a missing key makes parseInt throw
        // NumberFormatException and the dialog is not built.
        int width = Integer.parseInt(SettingsDialog.getProperties().getProperty("element.chooser.width"));
        int height = Integer.parseInt(SettingsDialog.getProperties().getProperty("element.chooser.height"));
        setPreferredSize(new Dimension(width, height));
        pack();
        setLocationRelativeTo(MainApp.mainFrame);
    }

    /**
     * Copies the page's top-level elements before sorting, so the plot's own list order is not
     * changed, and caches the sorted copy per page index.
     */
    private List<BaseElement> getPageElements()
    {
        List result = (List)elementsByPage.get(Integer.valueOf(pageIndex));
        if(result == null)
        {
            result = new ArrayList();
            result.addAll((Collection)plot.getAllElementsInPages().get(pageIndex));
            Collections.sort(result, new ZOrderComparator(((List) (result))));
            elementsByPage.put(Integer.valueOf(pageIndex), result);
        }
        return result;
    }

    // Selectable elements of the current page, topmost first.
    private List<BaseElement> getSelectableElements()
    {
        // Unlike getPageElements, this list includes embedded elements and applies the filter, so
        // it can hold more or fewer entries than are painted.
        List result = (List)reversedElementsByPage.get(Integer.valueOf(pageIndex));
        if(result == null)
        {
            result = new ArrayList();
            BaseElement element;
            for(Iterator it = ((List)plot.getAllElementsInPages().get(pageIndex)).iterator(); it.hasNext(); collectElements(element, result))
                element = (BaseElement)it.next();

            Collections.sort(result, new ZOrderComparator(((List) (result))));
            // Reversing the ascending z sort puts the topmost element first for hit-testing and
            // for next-button order.
            Collections.reverse(result);
            reversedElementsByPage.put(Integer.valueOf(pageIndex), result);
        }
        return result;
    }

    /**
     * Walks depth-first, adding a container before its embedded elements.
     */
    private void collectElements(BaseElement element, List<BaseElement> elements)
    {
        // The contains check drops an element reached twice, and excluded elements are skipped
        // without adding them.
        if((filter == null || !filter.isExcluded(element)) && !elements.contains(element))
            elements.add(element);
        // Containers are searched even when excluded, so their embedded elements can still be
        // chosen.
        if(element instanceof ContainerElement)
        {
            ContainerElement container = (ContainerElement)element;
            for(Iterator it = container.getEmbeddedElements().iterator(); it.hasNext(); collectElements((BaseElement)it.next(), elements));
        }
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Switching pages always drops the selection, since it belongs to the old page; the per-page
     * caches are kept and reused if the user comes back.
     */
    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
        selected = null;
        // Null during the constructor's first call, before the canvas is built.
        if(canvas != null)
        {
            Rectangle bounds = plot.getActualBounds(pageIndex);
            canvas.setPreferredSize(new Dimension(bounds.width + 20, bounds.height + 20));
            canvas.revalidate();
            canvas.repaint();
        }
        refreshState();
    }

    private void refreshState()
    {
        // Both fields are still null while the constructor runs setPageIndex, so each is checked.
        if(okButton != null)
            okButton.setEnabled(selected != null);
        if(selectionLabel != null)
            if(selected != null)
                selectionLabel.setText((new StringBuilder()).append(strings.getString("element.chooser.selection")).append(" ").append(selected.safeGetId()).toString());
            else
                selectionLabel.setText(strings.getString("element.chooser.noselection"));
    }

    private static final long serialVersionUID = 1L;
    private static final ResourceBundle strings = AppResources.getResourceBundle();
    /**
     * Red at alpha 100 of 255, so the elements under the selection frame stay visible.
     */
    private static final Color selectionColor = new Color(255, 0, 0, 100);
    private Plot plot;
    private int pageIndex;
    private ElementCanvas canvas;
    private  BaseElement selected;
    /**
     * Keyed by page index; holds the filtered, flattened, topmost-first lists from
     * getSelectableElements.
     */
    private Map<Integer, List<BaseElement>> reversedElementsByPage;
    private ElementFilter filter;
    /**
     * Keyed by page index; holds the ascending-z top-level lists used for painting.
     */
    private Map<Integer, List<BaseElement>> elementsByPage;
    /**
     * Set only by the OK action, so closing the window or cancelling leaves it false.
     */
    private  boolean confirmed;
    private JButton okButton;
    private JLabel selectionLabel;

}
