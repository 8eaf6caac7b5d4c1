/*
 * Overlay that starts hidden and non-opaque and paints half-transparent previews of the dragged
 * plot items at a set scale. Hiding it drops the items, and getSampleBounds reports the area they
 * cover.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;

import javax.swing.JComponent;

public class DndGlassPane extends JComponent {

    private static final long serialVersionUID = 1L;

    private double scale = 1.0;

    private PlotItem[] sampleElement;

    public DndGlassPane() {
        setVisible(false);
        setOpaque(false);
        setCursor(DragSource.DefaultMoveDrop);
    }

    public double getScale() {
        return scale;
    }
    public void setScale(double scale) {
        this.scale = scale;
    }

    public PlotItem[] getSampleElement() {
        return sampleElement;
    }
    public void setSampleElement(PlotItem[] sampleElement, double scale) {
        this.sampleElement = sampleElement;
        this.scale = scale;
    }

    @Override
    public void setVisible(boolean b) {
        // Hiding clears the items, so a later show paints nothing until setSampleElement is called
        // again.
        if (!b) {
            sampleElement = null;
        }
        super.setVisible(b);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (null != sampleElement) {
            for (PlotItem element : sampleElement) {
                // Each element is drawn at 50% alpha with the graphics scaled up, then scaled back
                // by the inverse so the next element starts at the same transform.
                double oScale = 1 / scale;
                Graphics2D g2 = (Graphics2D)g;
                ImageUtil.enableAntiAlias(g2);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                g2.scale(scale, scale);
                element.paint(g2);
                g2.scale(oScale, oScale);
                ImageUtil.disableAntiAlias(g2);
            }
        }
    }

    public Rectangle getSampleBounds() {
        if (null != sampleElement) {
            int left   = 9999;
            int top    = 9999;
            int right  = 0;
            int bottom = 0;
            for (PlotItem element : sampleElement) {
                left   = Math.min(left,   element.getX());
                top    = Math.min(top,    element.getY());
                // Positions are used unscaled but sizes are scaled; an item at (10, 20) sized 50
                // by 30 at scale 2 gives right 109, bottom 79, and Rectangle(10, 20, 100, 60).
                right  = Math.max(right,  element.getX() + (int)(element.getWidth() * scale) - 1);
                bottom = Math.max(bottom, element.getY() + (int)(element.getHeight() * scale) - 1);
            }
            return new Rectangle(left, top, right - left + 1, bottom - top + 1);
        } else {
            // No items gives an empty rectangle at the origin.
            return new Rectangle();
        }
    }
}
