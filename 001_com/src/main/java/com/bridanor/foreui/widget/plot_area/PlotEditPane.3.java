/*
 * Renders the plot editor surface and works out which part of a rectangle a point falls in.
 * paintComponent draws the background and sits below the child elements: tiled background image,
 * translucent master-page images, then the dot grid. paintChildren then draws each plot item in
 * zoomed plot coordinates, followed by the drag fill and the marquee. After undoing the zoom scale
 * it draws, in screen pixels, the resize label, snap guides, resize handles, the texture overlay
 * and the control points. Painting reads the shared drag and resize state (moving, resizing,
 * anchor/pointer, label alignment), so those fields must be current before repaint is requested.
 */
package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// Plot editing pane: hit-testing of regions, painting of the plot background and master page,
// and the overlay painting of snap guides, selection outlines, marquee and resize handles.
public class PlotEditPane extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, EditorListener, DropTargetListener, KeyListener {

    private static final Log LOG = LogFactory.getLog(PlotEditPane.class);

    /**
     * Plot-unit constants; the grid painting below takes its spacing from getGridSize(), not from
     * this field directly.
     */
    private static final int gridSize = 5;
    private static final int handleSize = 6;
    private static final Color selectionFill = new Color(0, 135, 255, 80);
    private static final Color SELECTED_COLOR = new Color(0, 135, 255);
    private static final Color defaultOutlineColor = Color.GRAY;
    private static final Color marqueeFill = new Color(230, 230, 230, 80);
    private static final Color guideColor2 = new Color(0, 0, 119);
    private static final Color guideColor = new Color(119, 119, 119);
    private static final Color HOVER_FILL_COLOR = new Color(0, 119, 0, 30);
    private Plot plot;
    /**
     * Set while a move drag is in progress; it suppresses action indicators and control points and
     * selects the moving branch of drawSnapGuides.
     */
    private boolean moving;
    private int lastActionType;
    /**
     * Snap guides are drawn only once at least 300 ms have passed since this timestamp.
     */
    private long lastActionTime;
    private boolean resizing;
    /**
     * -1 or 1 pushes the resize size label before or after the selection on that axis; any other
     * value keeps it centred.
     */
    private int labelAlignX;
    private int labelAlignY;
    private boolean marqueeVisible;
    /**
     * Anchor and pointer form the marquee corners, normalised by getDragRectangle; they are
     * painted inside the zoom-scaled context, so they are used as plot units there.
     */
    private int anchorX;
    private int anchorY;
    private int pointerX;
    private int pointerY;
    /**
     * Offset in plot units that drawSnapGuides adds to and subtracts from neighbouring item edges
     * to mark near-alignment bands.
     */
    private int moveStep = 10;
    /**
     * When true, element frames, snap guides and resize handles are not painted.
     */
    private boolean active = false;
    private WrappedAction wrappedAction;
    /**
     * Scale factor from plot units to screen pixels, used for both the Graphics2D scale and the
     * manual coordinate conversions.
     */
    private double zoom;
    private Rectangle dragRect = null; // selection rect
    // 0: outside, 1: inside, 2-5: top/left/bottom/right edges, 6-9: top-left/top-right/bottom-left/bottom-right corners
    private int getRegion(Rectangle outerRect, Rectangle innerRect, Point point) {
        // A point outside the outer rectangle wins before any edge test, so the inner rectangle is
        // only checked for points inside the outer one.
        if (!outerRect.contains(point)) {
            return 0;
        }
        if (innerRect.contains(point)) {
            return 1;
        }
        // Edge regions span only the inner rectangle's extent on the other axis. For example, with
        // outer (0,0,20,20) and inner (5,5,10,10), the point (2,7) has x in [0,5) and y in [5,15),
        // which gives 3, the left edge.
        if (point.x >= innerRect.x && point.x < innerRect.x + innerRect.width && point.y >= outerRect.y && point.y < innerRect.y) {
            return 2;
        } else if (point.x >= outerRect.x && point.x < innerRect.x && point.y >= innerRect.y && point.y < innerRect.y + innerRect.height) {
            return 3;
        } else if (point.x >= innerRect.x && point.x < innerRect.x + innerRect.width && point.y > innerRect.y + innerRect.height - 1 && point.y < outerRect.y + outerRect.height) {
            return 4;
        } else if (point.x > innerRect.x + innerRect.width - 1 && point.x < outerRect.x + outerRect.width && point.y >= innerRect.y && point.y < innerRect.y + innerRect.height) {
            return 5;
        } else if (point.x >= outerRect.x && point.x < innerRect.x && point.y >= outerRect.y && point.y < innerRect.y) {
            return 6;
        } else if (point.x > innerRect.x + innerRect.width - 1 && point.x < outerRect.x + outerRect.width && point.y >= outerRect.y && point.y < innerRect.y) {
            return 7;
        } else if (point.x >= outerRect.x && point.x < innerRect.x && point.y > innerRect.y + innerRect.height - 1 && point.y < outerRect.y + outerRect.height) {
            return 8;
        } else if (point.x > innerRect.x + innerRect.width - 1 && point.x < outerRect.x + outerRect.width && point.y > innerRect.y + innerRect.height - 1 && point.y < outerRect.y + outerRect.height) {
            return 9;
        } else {
            // Any point that reaches here is logged and reported as -1, which callers must handle
            // alongside 0 to 9.
            LOG.error("Unknow Region Found");
            return -1;
        }
    }

    /**
     * Repaints the entire pane.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        Image backgroundImage;
        int widthX;
        int heightY;
        int tilingStyle;
        int horizontalPosition;
        int verticalPosition;
        int imageWidth;
        int imageHeight;
        int panelWidth;
        int panelHeight;
        int numRows;
        int numCols;
        int offsetX;
        int offsetY;
        // The background is laid out in plot units first and converted to pixels just before
        // drawing.
        backgroundImage = plot.getCurrentBgImage();
        if (backgroundImage != null) {
            tilingStyle = plot.getTileBgImage();
            horizontalPosition = plot.getAlignHorizontal();
            verticalPosition = plot.getAlignVertical();
            // Tiling style 1 repeats horizontally, 2 vertically and 3 both ways; any other value
            // draws a single copy.
            widthX = tilingStyle == 1 || tilingStyle == 3 ? 1 : 0;
            heightY = tilingStyle == 2 || tilingStyle == 3 ? 1 : 0;
            imageWidth = backgroundImage.getWidth(PlotEditPane.this);
            imageHeight = backgroundImage.getHeight(PlotEditPane.this);
            panelWidth = plot.getWidth();
            panelHeight = plot.getHeight();
            numRows = 1;
            numCols = 1;
            if (heightY == 1) {
                // Centred alignment (0) adds one extra tile so both ends stay covered after
                // shifting. For example, height 100 and image 30 give ceil(3.33)=4, plus 1, so 5
                // rows.
                numRows = (int) Math.ceil((double) panelHeight / (double) imageHeight) + (verticalPosition == 0 ? 1 : 0);
            }
            if (widthX == 1) {
                numCols = (int) Math.ceil((double) panelWidth / (double) imageWidth) + (horizontalPosition == 0 ? 1 : 0);
            }
            // -1 aligns to the left or top and 1 to the right or bottom; otherwise the surplus is
            // split. Continuing the example with width 100 and 5 tiles of 30, offsetX =
            // (100-150)/2 = -25, so tiles start at -25, 5, 35, 65 and 95.
            offsetX = horizontalPosition == -1 ? 0 : horizontalPosition == 1 ? panelWidth - numCols * imageWidth : (panelWidth - numCols * imageWidth) / 2;
            offsetY = verticalPosition == -1 ? 0 : verticalPosition == 1 ? panelHeight - numRows * imageHeight : (panelHeight - numRows * imageHeight) / 2;
            // Compound assignment truncates each zoomed value back to int, so tile positions at
            // fractional zoom can be off by up to a pixel.
            offsetX *= zoom;
            offsetY *= zoom;
            imageWidth *= zoom;
            imageHeight *= zoom;
            // Tiles are drawn with the scaled size, so the image is stretched by zoom rather than
            // redrawn at its own resolution.
            for (int i = 0; i < numRows; i++) {
                for (int j = 0; j < numCols; j++) {
                    g.drawImage(backgroundImage, offsetX + j * imageWidth, offsetY + i * imageHeight, imageWidth, imageHeight, PlotEditPane.this);
                }
            }
        }
        // draw master
        Page curPage = getPlot().getAllElementsInPages().get(getPlot().getCurPageIndex());
        // The current page comes from getAllElementsInPages at getCurPageIndex; a master page id
        // that no longer resolves to a page skips the overlay.
        if (curPage.getMasterPageId() != null) {
            Page masterPage = getPlot().getPageById(curPage.getMasterPageId());
            if (masterPage != null) {
                Composite composite = g2d.getComposite();
                // The opacity setting is read as a percentage, so a value of 40 gives an alpha of
                // 0.4; a missing or non-numeric setting makes parseFloat throw.
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(SettingsDialog.getSettings().getProperty("display.master.opacity")) / 100f));
                for (Image im : masterPage.getPageCachedImages()) {
                    g2d.drawImage(im, 0, 0, (int) (plot.getWidth() * zoom), (int) (plot.getHeight() * zoom), null);
                }
                // The composite is restored so the grid and child elements are not drawn
                // translucent.
                g2d.setComposite(composite);
            }
        }
        Color savedColor = g.getColor();
        // The dot grid appears only in editable mode, with each dot drawn as a one-pixel line.
        if (isEditable()) {
            g.setColor(Color.BLACK);
            // Dots are stepped in plot units and then placed at zoomed pixels, so at zoom 2 and
            // spacing 5 they sit 10 pixels apart.
            for (int i = 0; i < plot.getWidth(); i += getGridSize()) {
                for (int j = 0; j < plot.getHeight(); j += getGridSize()) {
                    int x = (int) (i * zoom);
                    int y = (int) (j * zoom);
                    g.drawLine(x, y, x, y);
                }
            }
        }
        g.setColor(savedColor);
    }

    /**
     * Repaints all the components on the pane.
     */
    @Override
    protected void paintChildren(Graphics g) {
        long time = System.currentTimeMillis();
        // paint all elements
        Color globalColor = g.getColor();
        Graphics2D g2d = (Graphics2D) g;
        ImageUtil.enableAntiAlias(g2d);
        // Everything up to the scale reset below is drawn in plot coordinates.
        g2d.scale(zoom, zoom);
        Object oldRenderingHint = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
        // High-quality rendering is requested only when zoomed out (zoom below 1); at 1 or above
        // the default hint is used.
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, 1 - zoom > 0.00001 ? RenderingHints.VALUE_RENDER_QUALITY : RenderingHints.VALUE_RENDER_DEFAULT);
        // Ids listed by every selector in the behavior root that is not a page selector are
        // gathered here and passed to paintActionIndicators for each element.
        Set<String> hideAndDisableIdSet = new HashSet<String>();
        Selector typeSelector = null;
        for (BaseEntity be : plot.getBehaviorRoot().getChildEntities()) {
            if (be instanceof Selector) {
                typeSelector = (Selector) be;
                if (!typeSelector.isPageSelector()) {
                    hideAndDisableIdSet.addAll(typeSelector.getIdList());
                }
            }
        }
        // Items are painted in the order the cache returns them, so later items draw over earlier
        // ones.
        List<PlotItem> elementCacheList = buildElementCache();
        Rectangle selectionBounds = getSelectionBounds();
        boolean focused;
        for (PlotItem element : elementCacheList) {
            if (element.isHidden()) {
                continue;
            }
            focused = element.isFocused();
            element.setFocused(false); // let the in group elements not paint selected 8 indicators
            element.paintComponent(g); // don't painted selected by core paint
            element.setFocused(focused);
            // Element frames are skipped while the pane is active.
            if (!active) {
                paintElementFrame(g, element);
            }
            // Action indicators are hidden during move and resize drags so they do not trail the
            // dragged items.
            if (!moving && !resizing) {
                paintActionIndicators(g, element.getElement(), hideAndDisableIdSet);
            }
        }
        // draw rect (selection rect)
        if (dragRect != null) {
            // dragRect is filled in the scaled context, so its coordinates are plot units.
            g.setColor(selectionFill);
            g.fillRect(dragRect.x, dragRect.y, dragRect.width, dragRect.height);
        }
        // draw marquee
        if (marqueeVisible) {
            // Only items whose bounds lie entirely inside the marquee get the dashed preview
            // outline; partly covered items get none.
            Rectangle marqueeBounds = getDragRectangle();
            for (PlotItem item : getAllItems()) {
                if (marqueeBounds.contains(item.getBounds())) {
                    paintDashedOutline(g, item, Color.LIGHT_GRAY);
                }
            }
            g.setColor(marqueeFill);
            g.fillRect(marqueeBounds.x, marqueeBounds.y, marqueeBounds.width, marqueeBounds.height);
            g.setColor(Color.GRAY);
            g.drawRect(marqueeBounds.x, marqueeBounds.y, marqueeBounds.width, marqueeBounds.height);
        }
        // The hint is restored before unscaling so the overlays below use the caller's rendering
        // setting.
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, oldRenderingHint);
        // From here on, coordinates are screen pixels, which is why selection bounds are
        // multiplied by zoom manually.
        g2d.scale(1 / zoom, 1 / zoom);
        ImageUtil.disableAntiAlias(g2d);
        // paint width and height when resizing
        if (resizing) {
            // The label shows the selection size in plot units, not in zoomed pixels.
            String label = selectionBounds.width + " X " + selectionBounds.height;
            FontMetrics fontMetrics = getFontMetrics(g.getFont());
            int textWidth = fontMetrics.stringWidth(label);
            // XOR mode with white keeps the text visible over both light and dark content;
            // setPaintMode below ends it.
            g.setXORMode(Color.WHITE);
            // Centred by default. For example, bounds x=100 and width=50 at zoom 2 with a 40-pixel
            // label give 200 + (100-40)/2 = 230.
            int xText = (int) (selectionBounds.x * zoom + ((selectionBounds.width * zoom) - textWidth) / 2);
            int yText = (int) (selectionBounds.y * zoom + ((selectionBounds.height * zoom) + fontMetrics.getHeight()) / 2);
            // When placed above, the baseline sits 5 pixels over the top edge and is clamped so
            // the text does not leave the top of the pane.
            if (labelAlignY == -1) {
                yText = (int) (selectionBounds.y * zoom) - 5;
                if (yText < fontMetrics.getHeight()) {
                    yText = fontMetrics.getHeight();
                }
            }
            if (labelAlignX == -1) {
                xText = (int) (selectionBounds.x * zoom) - textWidth - 5;
                if (xText < 0) {
                    xText = 0;
                }
            }
            // Below and right placements are clamped to the pane's height and width, with the
            // right side keeping the whole label width visible.
            if (labelAlignY == 1) {
                yText = (int) ((selectionBounds.y + selectionBounds.height) * zoom) + 4 + fontMetrics.getHeight();
                if (yText > getHeight()) {
                    yText = getHeight();
                }
            }
            if (labelAlignX == 1) {
                xText = (int) ((selectionBounds.x + selectionBounds.width) * zoom) + 4;
                if (xText > getWidth() - textWidth) {
                    xText = getWidth() - textWidth;
                }
            }
            g.drawString(label, xText, yText);
            g.setPaintMode();
        }
        // snap guides for moving and resizing
        if (isDndActive() && !active && System.currentTimeMillis() - lastActionTime >= 300) {
            // Snap guides need an active drag-and-drop and the 300 ms quiet period since the last
            // action.
            drawSnapGuides(g);
        }
        // draw resize corner
        if (!selectionBounds.isEmpty() && !active) {
            // The handle rectangle is grown by one unit on every side so the handles surround the
            // selection outline instead of covering it.
            Rectangle selectionRect = new Rectangle(selectionBounds.x - 1, selectionBounds.y - 1, selectionBounds.width + 2, selectionBounds.height + 2);
            // Handles switch to the selection blue when the hovered item wraps an embedded
            // element; otherwise they are grey.
            if (getHoveredElement() != null && getHoveredElement().getElement().isEmbeddedElement()) {
                paintResizeHandles(g, SELECTED_COLOR, selectionRect);
            } else {
                paintResizeHandles(g, defaultOutlineColor, selectionRect);
            }
        }
        if (plot.isRumple()) {
            // The texture image is copied into a translucent buffer compatible with the device,
            // because TexturePaint needs a BufferedImage.
            Image image = GlobalEnv.getImageIcon("rumple.png").getImage();
            // A separate Graphics copy keeps the composite and paint changes out of the later
            // control-point painting on g.
            Graphics2D newG = (Graphics2D) g.create();
            BufferedImage buffer = newG.getDeviceConfiguration().createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.TRANSLUCENT);
            buffer.createGraphics().drawImage(image, 0, 0, null);
            TexturePaint texture = new TexturePaint(buffer, new Rectangle(0, 0, buffer.getWidth(), buffer.getHeight()));
            // The rumple weight is a percentage, so 25 gives 0.25 alpha.
            newG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, plot.getRumpleWeight() / 100.0f));
            newG.setPaint(texture);
            // The texture is tiled over the whole current clip, not just the plot area.
            newG.fill(newG.getClip());
        }
        // draw control points
        PlotItem hoverElement = getHoveredElement();
        // Control points belong to the hovered item's target element and appear only when no move
        // or resize is running.
        if (!resizing && !moving && hoverElement != null) {
            BaseElement element = getHoveredElement().getTargetElement();
            for (ControlPoint cp : element.getControlPoints()) {
                // Points receive the element's position and the zoom, because this context has
                // already been unscaled.
                cp.paint(g, (int) element.getX(), (int) element.getY(), zoom);
            }
        }
        g.setColor(globalColor);
        // Logs how long this pass took, measured from the start of paintChildren.
        LOG.debug("Rendered the area with " + (System.currentTimeMillis() - time) + " ms");
    }

    private void drawSnapGuides(Graphics g) {
        Color originalColor = g.getColor();
        Graphics2D g2d = (Graphics2D) g;
        Stroke originalStroke = g2d.getStroke();
        // Guides use a dashed stroke of 10 on, 5 off; the stroke and colour are restored at the
        // end.
        Stroke dashStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 10, 5 }, 0);
        g2d.setStroke(dashStroke);
        Rectangle selectionBounds = getSelectionBounds();
        // The selection is converted to pixels because this method runs after paintChildren has
        // undone the zoom scale; the compound assignments truncate.
        selectionBounds.x *= zoom;
        selectionBounds.y *= zoom;
        selectionBounds.width *= zoom;
        selectionBounds.height *= zoom;
        // drawing snap grid for moving
        if (moving && !selectionBounds.isEmpty()) {
            // The selection is compared at its left, centre and right x and at its top, middle and
            // bottom y.
            int[] cornerXArray = new int[] { selectionBounds.x, selectionBounds.x + selectionBounds.width / 2, selectionBounds.x + selectionBounds.width };
            int[] cornerYArray = new int[] { selectionBounds.y, selectionBounds.y + selectionBounds.height / 2, selectionBounds.y + selectionBounds.height };
            for (PlotItem item : getAllItems()) {
                if (item.isHidden() || getSelectedItems().contains(item)) {
                    continue;
                }
                // Indices 0 to 2 are the neighbour's own edges and centre; 3 to 6 are its left or
                // top and right or bottom edges shifted by moveStep either way. The Y array is
                // parallel, so the same index applies on both axes.
                int[] itemCornerXArray = new int[] { item.getLeft(), item.getCenterX(), item.getRight(), item.getLeft() - moveStep, item.getLeft() + moveStep, item.getRight() - moveStep, item.getRight() + moveStep };
                int[] itemCornerYArray = new int[] { item.getTop(), item.getCenterY(), item.getBottom(), item.getTop() - moveStep, item.getTop() + moveStep, item.getBottom() - moveStep, item.getBottom() + moveStep };
                for (int i = 0; i < itemCornerXArray.length; i++) {
                    // Neighbour positions get the same truncating zoom conversion as the
                    // selection, so equality is tested in matching pixel units.
                    itemCornerXArray[i] *= zoom;
                    itemCornerYArray[i] *= zoom;
                }
                for (int i = 0; i < cornerXArray.length; i++) {
                    for (int j = 0; j < itemCornerXArray.length; j++) {
                        // Matches are exact integer equality, so a guide shows only when the
                        // values line up to the pixel.
                        if (j <= 2) {
                            // inside element, painted line
                            g.setColor(guideColor);
                            if (cornerXArray[i] == itemCornerXArray[j]) {
                                g.drawLine(cornerXArray[i], 0, cornerXArray[i], getHeight());
                            }
                            if (cornerYArray[i] == itemCornerYArray[j]) {
                                g.drawLine(0, cornerYArray[i], getWidth(), cornerYArray[i]);
                            }
                        } else {
                            // outside element, painted fill
                            g.setColor(HOVER_FILL_COLOR);
                            // Offsets 3 and 4 belong to the left or top edge (index 0), and 5 and
                            // 6 to the right or bottom edge (index 2).
                            int oppositeXIndex = j > 4 ? 2 : 0;
                            if (cornerXArray[i] == itemCornerXArray[j]) {
                                // The band covers the gap between the selection edge and the
                                // neighbour edge, inclusive. For example, with neighbour left 100,
                                // moveStep 10 and zoom 1, a selection right edge at 90 matches
                                // index 3 and fills x 90 to 100, which is 11 pixels wide.
                                int x2 = Math.min(cornerXArray[i], itemCornerXArray[oppositeXIndex]);
                                int width = Math.max(cornerXArray[i], itemCornerXArray[oppositeXIndex]) - x2 + 1;
                                g.fillRect(x2, 0, width, getHeight());
                            }
                            if (cornerYArray[i] == itemCornerYArray[j]) {
                                int y2 = Math.min(cornerYArray[i], itemCornerYArray[oppositeXIndex]);
                                int height = Math.max(cornerYArray[i], itemCornerYArray[oppositeXIndex]) - y2 + 1;
                                g.fillRect(0, y2, getWidth(), height);
                            }
                        }
                    }
                }
            }
            g.setColor(guideColor2);
            // The centre lines of the pane (its own pixel size, not the plot size) get the darker
            // guide when a selection edge or centre meets them exactly.
            int halfWidth = getWidth() / 2;
            int halfHeight = getHeight() / 2;
            for (int i = 0; i < 3; i++) {
                if (cornerXArray[i] == halfWidth) {
                    g.drawLine(cornerXArray[i], 0, cornerXArray[i], getHeight());
                }
                if (cornerYArray[i] == halfHeight) {
                    g.drawLine(0, cornerYArray[i], getWidth(), cornerYArray[i]);
                }
            }
        }
        // drawing snap grid for resizing
        if (resizing && !selectionBounds.isEmpty()) {
            // Resizing compares only the outer edges; centres are left out.
            int[] cornerXArray = new int[] { selectionBounds.x, selectionBounds.x + selectionBounds.width };
            int[] cornerYArray = new int[] { selectionBounds.y, selectionBounds.y + selectionBounds.height };
            g.setColor(Color.GRAY);
            for (PlotItem item : getAllItems()) {
                if (item.isHidden() || getSelectedItems().contains(item)) {
                    continue;
                }
                // Same layout as the move case without the centre entries: 0 and 1 are edges, 2
                // and 3 shift the left or top edge, and 4 and 5 shift the right or bottom edge.
                int[] itemCornerXArray = new int[] { item.getLeft(), item.getRight(), item.getLeft() - moveStep, item.getLeft() + moveStep, item.getRight() - moveStep, item.getRight() + moveStep };
                int[] itemCornerYArray = new int[] { item.getTop(), item.getBottom(), item.getTop() - moveStep, item.getTop() + moveStep, item.getBottom() - moveStep, item.getBottom() + moveStep };
                for (int i = 0; i < itemCornerXArray.length; i++) {
                    itemCornerXArray[i] *= zoom;
                    itemCornerYArray[i] *= zoom;
                }
                for (int i = 0; i < cornerXArray.length; i++) {
                    for (int j = 0; j < itemCornerXArray.length; j++) {
                        if (j <= 1) {
                            g.setColor(guideColor);
                            if (cornerXArray[i] == itemCornerXArray[j]) {
                                g.drawLine(cornerXArray[i], 0, cornerXArray[i], getHeight());
                            }
                            if (cornerYArray[i] == itemCornerYArray[j]) {
                                g.drawLine(0, cornerYArray[i], getWidth(), cornerYArray[i]);
                            }
                        } else {
                            // outside element, painted fill
                            g.setColor(HOVER_FILL_COLOR);
                            // Offsets 2 and 3 measure their band from index 0, and 4 and 5 from
                            // index 1.
                            int oppositeXIndex = j > 3 ? 1 : 0;
                            if (cornerXArray[i] == itemCornerXArray[j]) {
                                int x2 = Math.min(cornerXArray[i], itemCornerXArray[oppositeXIndex]);
                                int width = Math.max(cornerXArray[i], itemCornerXArray[oppositeXIndex]) - x2 + 1;
                                g.fillRect(x2, 0, width, getHeight());
                            }
                            if (cornerYArray[i] == itemCornerYArray[j]) {
                                int y2 = Math.min(cornerYArray[i], itemCornerYArray[oppositeXIndex]);
                                int height = Math.max(cornerYArray[i], itemCornerYArray[oppositeXIndex]) - y2 + 1;
                                g.fillRect(0, y2, getWidth(), height);
                            }
                        }
                    }
                }
            }
            g.setColor(guideColor2);
            int halfWidth = getWidth() / 2;
            int halfHeight = getHeight() / 2;
            for (int i = 0; i < 2; i++) {
                if (cornerXArray[i] == halfWidth) {
                    g.drawLine(cornerXArray[i], 0, cornerXArray[i], getHeight());
                }
                if (cornerYArray[i] == halfHeight) {
                    g.drawLine(0, cornerYArray[i], getWidth(), cornerYArray[i]);
                }
            }
        }
        // Stroke and colour are restored so the resize handles and control points painted after
        // this call are unaffected.
        g2d.setStroke(originalStroke);
        g.setColor(originalColor);
    }

    private Rectangle getDragRectangle() {
        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        // The anchor and pointer may be in either order, so each axis is sorted to give a
        // non-negative size.
        if (anchorX < pointerX) {
            x1 = anchorX;
            x2 = pointerX;
        } else {
            x1 = pointerX;
            x2 = anchorX;
        }
        if (anchorY < pointerY) {
            y1 = anchorY;
            y2 = pointerY;
        } else {
            y1 = pointerY;
            y2 = anchorY;
        }
        // For example, anchor (50,40) and pointer (20,70) give the rectangle (20,40,30,30).
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }
}
