/*
 * Implements the editing surface for a plot's current page. It paints master-page images, grid
 * dots, the element proxies scaled by zoom, selection and overlay decorations, a size label while
 * resizing, an optional texture and a page-name watermark. Keyboard nudges get a step from
 * getMoveStep and clamp it in a compute*Snap helper against grid alignment and the plot edges.
 * moveSelected then turns the step into a MoveCommand, so the move goes through the command
 * manager. Painting and moving share the zoom, the plot, the selection and the resizing,
 * dragActive and floating flags, which decide which decorations appear. Element coordinates are in
 * plot units and are multiplied by zoom only when drawn.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.command.edit.MoveCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.ComponentAccess;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PlotAreaPane is the main Pane where Elements will place on.
 * It manages the various control with Mouse Action, Keyboard Action.
 */

public class PlotAreaPane extends JLayeredPane implements MouseListener, MouseMotionListener, PlotActionTarget, DropTargetListener, KeyListener {
    
    
    /**
     * Logs clone failures in moveSelected and point locations that getRegionIndex cannot place.
     */
    private static final Log LOG = LogFactory.getLog(PlotAreaPane.class);
    
    private static final int CORNER_HIT_CODE = 7;
    
    /**
     * Translucent fill (alpha 80) for the selection rectangle drawn in paintChildren.
     */
    private static final Color SELECTION_FILL = new Color(0, 135, 255, 80);
    /**
     * The outline colour is chosen by whether the active element is embedded: this colour if it
     * is, GUIDE_COLOR if not.
     */
    private static final Color EMBEDDED_COLOR = new Color(0, 135, 255);
    private static final Color GUIDE_COLOR = Color.GRAY;
    private static final Color HIGHLIGHT_COLOR = new Color(230, 230, 230, 80);
    private static final Font WATERMARK_FONT = new Font(BaseLnf.getDefaultFontName(), Font.BOLD, 30);
    
    private Plot plot;
    /**
     * While dragActive or resizing is set, element shadows are not drawn; resizing also turns on
     * the size label.
     */
    private boolean dragActive;
    private int pageIndex;
    private long lastChangeTime;
    private boolean resizing;
    // placement of the size label: -1 before, 0 centered, 1 after the selection
    private int labelHAlign;
    /**
     * Uses the same convention as labelHAlign, vertically: -1 above, 0 centered, 1 below the
     * selection.
     */
    private int labelVAlign;
    private int activeRegion;
    private boolean showOverlay;
    /**
     * A value of -1 means unset; getMoveStep fills it on first use and measures elapsed time from
     * it.
     */
    public long lastClickTime = -1L;
    /**
     * When set, paintChildren skips handles, shadows, animation and the selection outline.
     */
    private boolean floating = false;
    private boolean animating = false;
    private CommandManager commandManager;
    /**
     * Scale from plot units to screen pixels; paintChildren scales back by 1/zoom, so it has to be
     * non-zero.
     */
    private double zoom;
    /**
     * Null means no selection rectangle is shown; it is held in plot units.
     */
    private Rectangle selectionRect = null;
    
    // property accessors
    
    public PlotAreaAction getUndoAction() {
        return undoAction;
    }
    
    public PlotAreaAction getRedoAction() {
        return redoAction;
    }
    
    public Action getCutAction() {
        return cutAction;
    }
    
    public Action getCopyAction() {
        return copyAction;
    }
    
    public Action getPasteAction() {
        return pasteAction;
    }
    
    public Action getDeleteAction() {
        return deleteAction;
    }
    
    public PlotAreaAction getSelectAllAction() {
        return selectAllAction;
    }
    
    public Action getGroupAction() {
        return groupAction;
    }
    
    public Action getUngroupAction() {
        return ungroupAction;
    }
    
    public Action getDuplicateAction() {
        return duplicateAction;
    }
    
    public PlotAreaAction getBringToFrontAction() {
        return bringToFrontAction;
    }
    
    public PlotAreaAction getSendToBackAction() {
        return sendToBackAction;
    }
    
    /**
     * A major step is the configured offset and ignores the grid. A minor step grows with the time
     * since lastClickTime: 1, 2, 4 or 8 units, multiplied by the grid size when snapping is on.
     * With snapping on, grid 10 and 700 ms elapsed, the step is 20.
     */
    private int getMoveStep(boolean major) {
        if (major)
            return SettingsDialog.getIntProperty("edit.move.major.offset");
        else {
            long cur = System.currentTimeMillis();
            // On the first call the clock starts now, so t is 0 and the step is one unit.
            if (lastClickTime == -1)
                lastClickTime = cur;
            long t = cur - lastClickTime;
            int grid = 1;
            if (isSnapToGrid())
                grid = getGridSize();
            if (t < 500)
                return 1 * grid;
            if (t < 1000)
                return 2 * grid;
            if (t < 1500)
                return 4 * grid;
            
            return 8 * grid;
        }
    }
    
    /**
     * Each selected element is cloned twice: the first clone records the old state and the second
     * is shifted by dx and dy. Both lists keep one entry per selected proxy, in selection order,
     * and are handed to the command together with the selection. If cloning throws, the error is
     * logged and the lists hold only the elements cloned before it.
     */
    private void moveSelected(int dx, int dy) {
        MoveCommand.MoveElements move = null;
        List oldElements = new ArrayList<BaseElement>();
        List newElements = new ArrayList<BaseElement>();
        boolean changed = false;
        try {
            
            for (ElementProxy element : getSelectedElements()) {
                BaseElement tProxy = element.getProxyElement().clone();
                oldElements.add(tProxy);
                
                BaseElement copy = tProxy.clone();
                // An element that cannot move is still added to newElements unchanged, so the two
                // lists stay aligned.
                if (copy.canNotMove());
                else {
                    copy.moveX(copy.getX() + dx);
                    copy.moveY(copy.getY() + dy);
                    // changed becomes true only when at least one movable element exists and the
                    // delta is non-zero.
                    if (dx != 0 || dy != 0) {
                        changed = true;
                    }
                }
                newElements.add(copy);
            }
            
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
        if (changed) {
            move = new MoveCommand.MoveElements(getSelectedElements(),
                    oldElements, newElements);
            // The move runs through the command manager rather than being applied directly, and
            // z-order is adjusted afterwards.
            commandManager.execute(move);
            autoAdjustZOrder();
        }
    }
    
    /**
     * With no selection this returns an empty rectangle at -100,-100, so isEmpty() is true and
     * painting skips the outline. Otherwise it unions the proxies using inclusive maximum
     * coordinates. For proxies (10,10,5,5) and (20,12,4,4): minX 10, minY 10, maxX 23, maxY 15,
     * which gives (10,10,14,6).
     */
    public Rectangle getSelectionBounds() {
        if (getSelectedElements() == null || getSelectedElements().size() == 0) {
            return new Rectangle(-100, -100, 0, 0);
        }
        int minX = plot.getWidth() - 1;
        int minY = plot.getHeight() - 1;
        int maxX = 0;
        int maxY = 0;
        
        for (ElementProxy proxy : getSelectedElements()) {
            if (proxy.getX() < minX)
                minX = proxy.getX();
            if (proxy.getY() < minY)
                minY = proxy.getY();
            if (proxy.getX() + proxy.getWidth() - 1 > maxX)
                maxX = proxy.getX() + proxy.getWidth() - 1;
            if (proxy.getY() + proxy.getHeight() - 1 > maxY)
                maxY = proxy.getY() + proxy.getHeight() - 1;
        }
        return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }
    
    /**
     * An empty selection counts as resizable; otherwise a single non-resizable element makes the
     * result false.
     */
    private boolean isAllResizable() {
        if (getSelectedElements() == null || getSelectedElements().size() == 0) {
            return true;
        }
        for (ElementProxy proxy : getSelectedElements()) {
            if (!proxy.getProxyElement().isResizable())
                return false;
        }
        return true;
    }
    
    /**
     * With snapping on and the selection top off the grid, the step becomes the remainder, so the
     * move lands on the grid line above: y 23 with grid 10 gives 3. An aligned top keeps the given
     * step. The result is then capped by each movable element's y, so nothing goes above 0. A
     * result of 0 makes nudgeUp do nothing.
     */
    private int computeTopSnap(int moveOffset) {
        int nm = moveOffset;
        if (isSnapToGrid()) {
            int rem = getSelectionBounds().y % getGridSize();
            if (rem != 0)
                nm = rem;
        }
        for (ElementProxy proxy : getSelectedElements()) {
            if (!proxy.getProxyElement().canNotMove()) {
                if (proxy.getY() < nm)
                    nm = proxy.getY();
            }
        }
        return nm;
    }
    
    /**
     * With snapping on, the step is always replaced by the distance from the selection's exclusive
     * bottom to the next grid line. For y 20, height 15 and grid 10 that is 10 - 35 % 10 = 5. An
     * aligned bottom such as 40 gives a full 10. The step is then capped by the free space below
     * each movable element.
     */
    private int computeBottomSnap(int moveOffset) {
        int nm = moveOffset;
        if (isSnapToGrid()) {
            Rectangle selectionBounds = getSelectionBounds();
            int rem = getGridSize() - (selectionBounds.y + selectionBounds.height) % getGridSize();
            nm = rem;
        }
        for (ElementProxy proxy : getSelectedElements()) {            
            if (!proxy.getProxyElement().canNotMove()) {
                int dist = plot.getHeight() - proxy.getY() - proxy.getHeight();
                if (dist < nm) {
                    nm = dist;
                }
            }
        }
        return nm;
    }
    
    /**
     * Works like computeTopSnap on the x axis: x 47 with grid 10 gives 7, and each movable
     * element's x keeps it from passing 0.
     */
    private int computeLeftSnap(int moveOffset) {
        int nm = moveOffset;
        if (isSnapToGrid()) {
            int rem = getSelectionBounds().x % getGridSize();
            if (rem != 0) { // not exactly dividable
                nm = rem;
            }
        }
        for (ElementProxy proxy : getSelectedElements()) {     
            if (!proxy.getProxyElement().canNotMove()) {
                if (proxy.getX() < nm)
                    nm = proxy.getX();
            }
        }
        return nm;
    }
    
    /**
     * Works like computeBottomSnap on the x axis. The snapped step reaches the next grid line
     * right of the selection, capped by the space between each movable element and the plot's
     * right edge.
     */
    private int computeRightSnap(int moveOffset) {
        int nm = moveOffset;
        if (isSnapToGrid()) {
            Rectangle selectionBounds = getSelectionBounds();
            int rem = getGridSize() - (selectionBounds.x + selectionBounds.width) % getGridSize();
            nm = rem;
        }
        for (ElementProxy proxy : getSelectedElements()) {
            if (!proxy.getProxyElement().canNotMove()) {
                int dist = plot.getWidth() - proxy.getX() - proxy.getWidth();
                if (dist < nm) {
                    nm = dist;
                }
            }
        }
        return nm;
    }
    
    /**
     * No move, and so no command, happens unless the clamped step is positive, for example when an
     * element already touches the edge. The other three nudges follow the same pattern.
     */
    public void nudgeUp(boolean major) {
        int nm = getMoveStep(major);
        nm = computeTopSnap(nm);
        if (nm > 0)
            moveSelected(0, -nm);
    }
    
    public void nudgeDown(boolean major) {
        int nm = getMoveStep(major);
        nm = computeBottomSnap(nm);
        if (nm > 0)
            moveSelected(0, nm);
    }
    
    public void nudgeLeft(boolean major) {
        int nm = getMoveStep(major);
        nm = computeLeftSnap(nm);
        if (nm > 0)
            moveSelected(-nm, 0);
    }
    
    public void nudgeRight(boolean major) {
        int nm = getMoveStep(major);
        nm = computeRightSnap(nm);
        if (nm > 0)
            moveSelected(nm, 0);
    }
    
    // Locates point relative to the outer rect and the inner rect2:
    // 0 outside rect, 1 inside rect2, 2-5 the top, left, bottom and right bands,
    // 6-9 the top-left, top-right, bottom-left and bottom-right corners.
    private int getRegionIndex(Rectangle rect, Rectangle rect2, Point point) {
        // Bands and corners use half-open edges, and rect is expected to enclose rect2. With rect
        // (0,0,10,10) and rect2 (2,2,6,6), point (1,1) gives 6 and point (9,5) gives 5.
        if (!rect.contains(point))
            return 0;
        if (rect2.contains(point))
            return 1;
        if (point.x >= rect2.x && point.x < rect2.x + rect2.width
                && point.y >= rect.y && point.y < rect2.y) {
            return 2;
        }
        if (point.x >= rect.x && point.x < rect2.x
                && point.y >= rect2.y && point.y < rect2.y + rect2.height) {
            return 3;
        }
        if (point.x >= rect2.x && point.x < rect2.x + rect2.width
                && point.y > rect2.y + rect2.height - 1
                && point.y < rect.y + rect.height) {
            return 4;
        }
        if (point.x > rect2.x + rect2.width - 1
                && point.x < rect.x + rect.width && point.y >= rect2.y
                && point.y < rect2.y + rect2.height) {
            return 5;
        }
        if (point.x >= rect.x && point.x < rect2.x && point.y >= rect.y
                && point.y < rect2.y) {
            return 6;
        }
        if (point.x > rect2.x + rect2.width - 1
                && point.x < rect.x + rect.width && point.y >= rect.y
                && point.y < rect2.y) {
            return 7;
        }
        if (point.x >= rect.x && point.x < rect2.x
                && point.y > rect2.y + rect2.height - 1
                && point.y < rect.y + rect.height) {
            return 8;
        }
        if (point.x > rect2.x + rect2.width - 1
                && point.x < rect.x + rect.width && point.y > rect2.y + rect2.height - 1
                && point.y < rect.y + rect.height) {
            return 9;
        }
        
        // Reached only when no case matches, for instance when rect2 reaches outside rect.
        LOG.error("Unknow Region Found");
        return -1;
    }
    
    /**
     * The master page, if any, is painted first and translucently. Its opacity comes from the
     * display.master.opacity percentage, so 40 gives alpha 0.4, and each cached image is stretched
     * to the zoomed plot size.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The current page is looked up by the plot's current page index.
        Page curPage = (Page)getPlot().getAllElementsInPages().get(getPlot().getCurPageIndex());
        if (curPage.getMasterPageId() != null) {
            Page masterPage = getPlot().getPageById(curPage.getMasterPageId());
            if (masterPage != null) {
                Graphics2D gs = (Graphics2D) g;
                Composite origComposite = gs.getComposite();
                float alpha = Float.parseFloat(SettingsDialog.getProperties().getProperty("display.master.opacity")) / 100;
                Composite c = AlphaComposite.getInstance (AlphaComposite.SRC_OVER, alpha);
                gs.setComposite(c);
                
                List<Image> images = masterPage.getPageCachedImages();
                for (Image image : images) {
                    gs.drawImage(image, 0, 0, (int)(plot.getWidth() * zoom), (int)(plot.getHeight() * zoom),null);
                }
                // The composite is restored so the grid dots and later drawing are opaque.
                gs.setComposite(origComposite);
            }
            
        }
       
        
        
        Color c0 = g.getColor();
        
        // Draws one-pixel dots at each grid point in plot units, converted by zoom. With grid 10
        // and zoom 1.5, dots fall at 0, 15, 30 and so on.
        if (isSnapToGrid()) {
            g.setColor(Color.BLACK);
            
            for (int i = 0; i < plot.getWidth(); i += getGridSize())
                for (int j = 0; j < plot.getHeight(); j += getGridSize()) {
                    int x2 = (int) (i * zoom);
                    int y2 = (int) (j * zoom);
                    g.drawLine(x2, y2, x2, y2);
                }
        }
        g.setColor(c0);
    }
    
    /**
     * The layers are drawn in order: unselected elements, selection rectangle, animation, outline,
     * overlay, resize label, texture, Swing children, watermark.
     */
    @Override
    protected void paintChildren(Graphics g) {
        Color c0 = g.getColor();
        Graphics2D g2 = (Graphics2D) g;
        List elements = new ArrayList();
        elements.addAll(getCurrentPageElements());
        // Sorting by z-order lets later elements paint over earlier ones.
        Collections.sort(elements, new ElementProxy.ZOrderComparator(elements));
        ImageUtil.enableAntialias(g2);
        double inv_zoom = 1/zoom;
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            ElementProxy proxy = (ElementProxy) iter.next();
            // This loop paints only proxies that are not selected.
            if (!proxy.isSelected()) {
                // The scale is applied only around the element's own paint and undone with the
                // inverse, so handles and shadows are drawn in screen pixels.
                g2.scale(zoom, zoom);
                proxy.paint(g);
                g2.scale(inv_zoom, inv_zoom);
                if (!floating) {
                    drawElementHandles(g, proxy);
                    if (!resizing && !dragActive) {
                        drawElementShadow(g, proxy.getElement());
                    }
                }
            }
        }
        ImageUtil.disableAntialias(g2);
        // selection rectangle
        if (selectionRect != null) {
            g.setColor(SELECTION_FILL);
            g.fillRect((int)(selectionRect.x * zoom), (int)(selectionRect.y * zoom), (int)(selectionRect.width * zoom), (int)(selectionRect.height * zoom));
        }
        // animation
        if (isAnimating() && !floating && System.currentTimeMillis() - lastChangeTime >= 300) {
            drawAnimation(g);
        }
        // outer outline
        Rectangle selectionBounds = getSelectionBounds();
        if (!selectionBounds.isEmpty() && !floating) {
            // The outline sits one unit outside the selection bounds on each side.
            Rectangle r2 = new Rectangle(selectionBounds.x - 1, selectionBounds.y - 1, selectionBounds.width + 2, selectionBounds.height + 2);
            if (getActiveElement().getElement().isEmbeddedElement()) {
                drawOutline(g, EMBEDDED_COLOR, r2);
            } else {
                drawOutline(g, GUIDE_COLOR, r2);
            }
        }
        // The containment test runs in plot units before the area is scaled. Only elements
        // entirely inside the area are highlighted.
        if(showOverlay) {
            Rectangle sbounds = getHighlightArea();
            for(Iterator iterator=elements.iterator(); iterator.hasNext();) {
                ElementProxy eproxy = (ElementProxy)iterator.next();
                if(sbounds.contains(eproxy.getBounds())) {
                    drawElementHighlight(g, eproxy, Color.LIGHT_GRAY);
                }
            }
            // Compound assignment casts back to int, so scaled coordinates are truncated.
            sbounds.x *= zoom;
            sbounds.y *= zoom;
            sbounds.width *= zoom;
            sbounds.height *= zoom;
            g.setColor(HIGHLIGHT_COLOR);
            g.fillRect(sbounds.x, sbounds.y, sbounds.width, sbounds.height);
            g.setColor(Color.GRAY);
            g.drawRect(sbounds.x, sbounds.y, sbounds.width, sbounds.height);
        }
        g.setColor(c0);
        
        // resizing label
        if (resizing) {
            // The label shows the size in plot units, for example "120 X 40".
            String str = "" + selectionBounds.width + " X " + selectionBounds.height;
            FontMetrics fm;
            fm = this.getFontMetrics(g.getFont());
            
            // XOR mode against white keeps the label visible over mixed content; setPaintMode
            // below restores normal drawing.
            g.setXORMode(Color.WHITE);
            //编辑状态显示宽高
            int strWidth = fm.stringWidth(str);
            // By default the label is centered on the selection. For x 100, width 80, zoom 1 and a
            // string 40 px wide, x is 100 + (80 - 40) / 2 = 120.
            int x = (int)(selectionBounds.x * zoom + ((selectionBounds.width * zoom) - strWidth) / 2);
            int y = (int)(selectionBounds.y * zoom + ((selectionBounds.height * zoom) + fm.getHeight()) / 2);
            
            // Each non-zero alignment moves the label outside the selection and clamps it into the
            // component. Above it stays at least one font height from the top, left stops at 0,
            // below stops at the height, and right stops at width minus string width.
            if (labelVAlign == -1) {
                y = (int)(selectionBounds.y * zoom) - 5;
                if (y < fm.getHeight()) y = fm.getHeight();
            }
            if (labelHAlign == -1) {
                x = (int)(selectionBounds.x * zoom) - strWidth - 5;
                if (x < 0) x = 0;
            }
            if (labelVAlign == 1) {
                y = (int)((selectionBounds.y + selectionBounds.height) * zoom) + 4 + fm.getHeight();
                if (y > getHeight()) y = getHeight();
            }
            if (labelHAlign == 1) {
                x = (int)((selectionBounds.x + selectionBounds.width) * zoom) + 4;
                if (x > getWidth() - strWidth) x = getWidth() - strWidth;
            }
            g.drawString(str, x, y);
            g.setPaintMode();
        }
        
        // The icon is copied into a translucent compatible image and tiled over the clip, with
        // alpha set to the rumple weight as a percentage.
        if(plot.isRumple()) {
            Image image = AppResources.getIcon("rumple.png").getImage();
            // Working on a copy keeps the composite and paint changes out of later drawing.
            Graphics2D g3d = (Graphics2D)g.create();
            BufferedImage bImage = g3d.getDeviceConfiguration().createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.TRANSLUCENT);
            Graphics2D big = bImage.createGraphics();
            big.drawImage(image, 0, 0, null);
            
            TexturePaint texture = new TexturePaint(bImage, new Rectangle(0, 0, bImage.getWidth(), bImage.getHeight()));
            g3d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, plot.getRumpleWeight() / 100.0f));
            g3d.setPaint(texture);
            g3d.fill(g3d.getClip());
        }
        // Swing child components are painted after the custom layers, so they appear above them.
        super.paintChildren(g);
        
        //增加水印
        if (getPageRenderer().getPanel().getPanel().getToolbar().isVisible()) {
        String pageName = (String)plot.getPageNames().get(plot.getCurPageIndex());
        Font cFont = g.getFont();
        g.setFont(WATERMARK_FONT);
        Color wColor = new Color(plot.getBgColor().getRed(), plot.getBgColor().getGreen(), plot.getBgColor().getBlue(), 200);
        Rectangle2D rect = ComponentAccess.getStringBounds(g, pageName);
        
        Dimension d = new Dimension((int)rect.getWidth(), (int)rect.getHeight());
        ImageUtil.enableAntialias((Graphics2D)g);
        g.setColor(wColor);
        g.fillRoundRect(20, 20, d.width + 40, d.height + 30, 20, 20);
        // The text uses the inverse of the component background: (240,240,240) becomes (15,15,15).
        g.setColor(new Color(255 - getBackground().getRed(), 255 - getBackground().getGreen(), 255 - getBackground().getBlue()));
        g.drawString(pageName, 40, (int)rect.getY()+35);
        
        g.setFont(cFont);
        ImageUtil.disableAntialias((Graphics2D)g);
        }
        // Restores the colour the caller had before painting.
        g.setColor(c0);
    }
}
