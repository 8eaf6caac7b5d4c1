package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.PlotAreaEvents;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.forms.settings.Settings;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Set;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a layered panel that contains the data plot.
 *
 */
public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, PlotAreaEvents.Listener, DropTargetListener, KeyListener {

    // region Constants

    private static final Log LOG = LogFactory.getLog(PlotArea.class);

    public static final int COORD_LIMIT_HIGH = 32600;

    private static final Color SELECTED_COLOR = new Color(0, 135, 255);
    private static final Color DARK_GUIDE_COLOR = Color.DARK_GRAY;
    private static final Color GRID_LINE_COLOR = new Color(210, 210, 210);

    private static final Stroke DASHED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{1.0f, 1.0f}, 0.0f);
    private static final Stroke DASHED_STROKE2 = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[]{2.0f, 2.0f}, 0.0f);
    /**
     * Same dash as DASHED_STROKE2, but the phase of 2 starts the pattern one dash later.
     */
    private static final Stroke DASHED_MITER_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[]{2.0f, 2.0f}, 2.0f);

    // endregion

    // region UI Data Members

    private boolean dashedOutline;

    private Plot plot;

    // corners of the rubber-band selection
    private int bandStartX, bandEndX, anchorY, bandEndY;

    // snap distance
    private int snapDistance = 10;

    private boolean readOnly = false;

    // zoom factor (1.0 represents 100%)

    private double zoom;

    private double inverseScale;

    private ElementWrapper embeddedSelection;

    private boolean dirty;

    // endregion

    // region Graphic Methods

    private Rectangle getSelectionBounds() {
        int startX = 0;
        int endX = 0;
        int startY = 0;
        int endY = 0;

        // Normalizes the band so width and height are never negative, whatever the drag direction.
        // bandStartX = 50 and bandEndX = 20 give x = 20, width 30; equal corners give an empty
        // rectangle.
        if (bandStartX < bandEndX) {
            startX = bandStartX;
            endX = bandEndX;
        } else {
            startX = bandEndX;
            endX = bandStartX;
        }

        if (anchorY < bandEndY) {
            startY = anchorY;
            endY = bandEndY;
        } else {
            startY = bandEndY;
            endY = anchorY;
        }

        return new Rectangle(startX, startY, endX - startX, endY - startY);
    }

    private void paintWrapperBounds(Graphics graphics, ElementWrapper wrapper) {
        // Returns before any scaling, so hidden wrappers leave the transform untouched.
        if (!wrapper.isVisible()) {
            return;
        }
        Color pcolor = graphics.getColor();
        Graphics2D g2 = (Graphics2D) graphics;
        // Cancels the zoom in the graphics transform so the outline below is drawn one device
        // pixel wide, with coordinates multiplied by zoom by hand instead. The final scale(zoom)
        // restores the transform only while inverseScale is 1 / zoom.
        g2.scale(inverseScale, inverseScale);
        Stroke pstroke = g2.getStroke();

        if (wrapper.isGuide()) {
            graphics.setColor(wrapper.isEmbedded() ? SELECTED_COLOR : DARK_GUIDE_COLOR);
            g2.setStroke(dashedOutline ? PlotArea.DASHED_STROKE2 : PlotArea.DASHED_MITER_STROKE);
        } else {
            graphics.setColor(wrapper.isEmbedded() ? SELECTED_COLOR : GRID_LINE_COLOR);
            g2.setStroke(PlotArea.DASHED_STROKE);
        }

        int x = (int) (wrapper.getX() * zoom);
        int y = (int) (wrapper.getY() * zoom);

        // drawRect spans width + 1 pixels, so shifting by -1 and widening by 1 puts the outline
        // just outside the element. For x = 10 and width 20 at zoom 1.0, lines fall at 9 and 30
        // while the element covers 10 to 29.
        graphics.drawRect(x - 1, y - 1, (int) (wrapper.getWidth() * zoom) + 1, (int) (wrapper.getHeight() * zoom) + 1);

        // Stroke and color are restored before the lock symbol, so the symbol uses the caller's
        // stroke.
        g2.setStroke(pstroke);
        graphics.setColor(pcolor);

        // paint locked symbol
        if (wrapper.getRootElement().isLocked()) {
            final int hShift = 4;
            final int vShift = 3;
            // XOR mode keeps the symbol visible on light and dark backgrounds. setPaintMode must
            // follow, or later painting would also be XORed.
            graphics.setXORMode(Color.GRAY);
            graphics.drawLine(x + 2 + hShift, y + vShift, x + 4 + hShift, y + vShift);
            graphics.drawLine(x + 1 + hShift, y + 1 + vShift, x + 1 + hShift, y + 3 + vShift);
            graphics.drawLine(x + 5 + hShift, y + 1 + vShift, x + 5 + hShift, y + 3 + vShift);
            graphics.drawLine(x + 4, y + 4 + vShift, x + 6 + hShift, y + 4 + vShift);
            graphics.fillRect(x + 4, y + 5 + vShift, 3, 3);
            graphics.fillRect(x + 4 + hShift, y + 5 + vShift, 3, 3);
            graphics.drawLine(x + 4, y + 8 + vShift, x + 6 + hShift, y + 8 + vShift);
            graphics.setPaintMode();
        }

        // Must run on every path after the scale above; the lock symbol branch does not return
        // early.
        g2.scale(zoom, zoom);
    }

    private void paintActionIndicators(Graphics graphics, BaseElement owner, Set<String> elementIds) {
        // Starts at zoom 1.0; the parameter below shadows the zoom field.
        paintActionIndicatorsRecursive(graphics, owner, 1.0d, elementIds);
    }

    private void paintActionIndicatorsRecursive(Graphics graphics,
                                                BaseElement element,
                                                double zoom,
                                                Set<String> elementIds) {

        // Checked at every level of recursion, so disabling the setting stops the whole walk.
        if (!Settings.isEnabled("display.action.flag.on.plot"))
            return;

        if (element instanceof ContainerElement) {
            for (BaseElement child : ((ContainerElement) element).getEmbeddedElements()) {
                // A child is visited only when its own id is in elementIds, so descendants of an
                // unlisted child are never reached.
                if (!child.isHiddenByContainer() && elementIds.contains(child.safeGetId())) {
                    paintActionIndicatorsRecursive(graphics, child, zoom, elementIds);
                }
            }
        }
        // Drawn after the children, so a container's indicator paints over theirs.
        if (elementIds.contains(element.safeGetId())) {
            Rectangle bounds = element.getActionIndicatorBounds(zoom);
            graphics.drawImage(GlobalEnv.getImageIcon("action_indicator.png").getImage(), bounds.x, bounds.y, null);
        }
    }

    private void paintDashedBounds(Graphics graphics, ElementWrapper wrapper, Color color) {
        Color pcolor = graphics.getColor();
        graphics.setColor(color);
        Graphics2D g2 = (Graphics2D) graphics;
        Stroke pstroke = g2.getStroke();
        g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{1.0f, 1.0f}, 0.0f));

        graphics.drawRect((int) (wrapper.getX() * zoom) - 1, (int) (wrapper.getY() * zoom) - 1, (int) (wrapper.getWidth() * zoom) + 1, (int) (wrapper.getHeight() * zoom) + 1);

        g2.setStroke(pstroke);
        graphics.setColor(pcolor);
    }

    private void paintResizeHandles(Graphics graphics, Color color, Rectangle bounds) {
        Color pcolor = graphics.getColor();
        graphics.setColor(color);

        // Expands the bounds by one pixel on each side. drawRect then uses width - 1, since it
        // already covers one extra pixel.
        Rectangle rect = new Rectangle((int) (bounds.x * zoom) - 1, (int) (bounds.y * zoom) - 1, (int) (bounds.width * zoom) + 2, (int) (bounds.height * zoom) + 2);
        graphics.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);

        graphics.setColor(Color.WHITE);
        // Each handle is a 6x6 square centred on a corner, filled white first so the colored
        // outline drawn after stays on top.
        graphics.fillRect(rect.x - 3, rect.y - 3, 6, 6);
        graphics.fillRect(rect.x + rect.width - 1 - 3, rect.y - 3, 6, 6);
        graphics.fillRect(rect.x - 3, rect.y + rect.height - 1 - 3, 6, 6);
        graphics.fillRect(rect.x + rect.width - 1 - 3, rect.y + rect.height - 1 - 3, 6, 6);

        graphics.setColor(color);
        graphics.drawRect(rect.x - 3, rect.y - 3, 6, 6);
        graphics.drawRect(rect.x + rect.width - 1 - 3, rect.y - 3, 6, 6);
        graphics.drawRect(rect.x - 3, rect.y + rect.height - 1 - 3, 6, 6);
        graphics.drawRect(rect.x + rect.width - 1 - 3, rect.y + rect.height - 1 - 3, 6, 6);

        graphics.setColor(pcolor);
    }

    // endregion

    public void clearSelection() {
        // Flags are reset before the list is emptied; afterwards these wrappers are no longer
        // reachable through it.
        for (ElementWrapper wrapper : getSelectedWrappers()) {
            wrapper.setSelected(false);
            wrapper.setActive(false);
        }
        getSelectedWrappers().clear();
        setCurrentElement(null);

        // Embedded wrappers are reset too, even when not in the selected list.
        for (ElementWrapper wrapper : getEmbeddedWrappers()) {
            wrapper.setSelected(false);
            wrapper.setActive(false);
        }
        clearWrapperCache();
    }

    @Deprecated
    public void resetSelection() {
        if (embeddedSelection != null) {
            embeddedSelection.setSelected(false);
            embeddedSelection.setActive(false);
            embeddedSelection = null;
        }
        clearSelection();
    }

    public void selectElement(ElementWrapper wrapper) {

        // Both checks only log; selection proceeds anyway.
        if (plot.getElementById(wrapper.getElement().safeGetId()) == null) {
            LOG.warn("Selecting an element that has no id...");
        }
        if (wrapper.isEmbedded()) {
            LOG.warn("Selecting an embedded element in newSelectElement()");
        }

        // clear selection if the two wrappers haven't the same parent container
        String containerToken = wrapper.getElement().getContainerToken();
        // All selected wrappers must share one container token; selecting across containers starts
        // a fresh selection.
        boolean rootsTheSame = true;
        for (ElementWrapper wr : getSelectedWrappers()) {
            if (!wr.getElement().getContainerToken().equals(containerToken)) {
                rootsTheSame = false;
                break;
            }
        }
        if (!rootsTheSame)
            clearSelection();

        // regular selection mode
        if (!getSelectedWrappers().contains(wrapper)) {
            getSelectedWrappers().add(wrapper);
        }
        setCurrentElement(wrapper);
        wrapper.setSelected(true);

        // Only the newly selected wrapper stays active among embedded wrappers.
        for (ElementWrapper wr : getEmbeddedWrappers()) {
            wr.setActive(false);
        }
        wrapper.setActive(true);
    }

    public void deselectElement(ElementWrapper wrapper) {
        getSelectedWrappers().remove(wrapper);
        if (getCurrentElement() == wrapper) {
            // The current element falls back to the last wrapper still selected, or null when none
            // remain.
            setCurrentElement(getSelectedWrappers().size() > 0 ? getSelectedWrappers().get(getSelectedWrappers().size() - 1) : null);
            if (getCurrentElement() != null) {
                getCurrentElement().setActive(true);
            }
        }
        wrapper.setSelected(false);
        wrapper.setActive(false);
    }

    public void selectEmbeddedElement(BaseElement component) {

        // Non-embedded elements are rejected without changing the selection.
        if (!component.isEmbeddedElement()) {
            LOG.error("newSelectEmbeddedElement(): the element is not an embedded element.");
            return;
        }
        // A new wrapper is made on every call, replacing any with the same id removed below.
        ElementWrapper wrapper = new ElementWrapper(component, this);

        // clear selection if the two wrappers haven't the same parent container
        String containerToken = component.getContainerToken();
        boolean rootsTheSame = true;
        for (ElementWrapper wr : getSelectedWrappers()) {
            if (!wr.getElement().getContainerToken().equals(containerToken)) {
                rootsTheSame = false;
                break;
            }
        }
        if (!rootsTheSame)
            clearSelection();

        removeWrappersById(component.safeGetId());

        if (!getSelectedWrappers().contains(wrapper))
            getSelectedWrappers().add(wrapper);

        if (getCurrentElement() != null)
            getCurrentElement().setActive(false);

        setCurrentElement(wrapper);
        wrapper.setSelected(true);

        for (ElementWrapper wr : getEmbeddedWrappers())
            wr.setActive(false);
        wrapper.setActive(true);
    }

    /**
     * Returns the snap tolerance.
     *
     * @return the tolerance value
     */
    public int getTolerance() {
        return snapDistance;
    }

    public void setTolerance(int tolerance) {
        // No range check is applied.
        snapDistance = tolerance;
    }

}
