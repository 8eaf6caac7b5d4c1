/*
 * Provides a hidden overlay that, once shown, paints the element proxies being dragged at half
 * opacity and at a given scale, and reports the box they cover. Callers set the proxies and the
 * scale with setSampleElement; hiding the pane drops the proxies.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;

import javax.swing.JComponent;

/**
 * Pseudo pane rendering the dragging sample
 */
public class DndGlassPane extends JComponent {
    private static final long serialVersionUID = 1L;
    private double scale = 1.0;
    private ElementProxy[] sampleElement;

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

    public ElementProxy[] getSampleElement() {
        return sampleElement;
    }

    public void setSampleElement(ElementProxy[] sampleElement, double scale) {
        this.sampleElement = sampleElement;
        this.scale = scale;
    }

    @Override
    public void setVisible(boolean aFlag) {
        // release sample element if hide the glass pane
        if (!aFlag) {
            sampleElement = null;
        }
        super.setVisible(aFlag);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (sampleElement != null) {
            for (ElementProxy elemProxy : sampleElement) {
                double invScale = 1 / scale;

                Graphics2D g2 = (Graphics2D) g;
                ImageUtil.enableAntialias(g2);
                // Each proxy is painted at 50% opacity after scaling the graphics. Scaling back by
                // the inverse afterwards undoes that scaling, so the next proxy starts from the
                // same transform.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                g2.scale(scale, scale);
                elemProxy.paint(g2);
                g2.scale(invScale, invScale);
                ImageUtil.disableAntialias(g2);
            }
        }
    }

    public Rectangle getSampleBounds() {
        if (sampleElement != null) {
            int l, t, w, h;
            // Left and top start at 9999 and right and bottom at 0, so real proxies replace them.
            // Positions are taken unscaled while sizes are multiplied by scale. Example: a proxy
            // at 10,20 sized 30 by 40 at scale 2 gives right 69 and bottom 99, so width 60 and
            // height 80.
            l = t = 9999;
            int r = 0, b = 0;
            for (ElementProxy elemProxy : sampleElement) {
                l = Math.min(l, elemProxy.getX());
                t = Math.min(t, elemProxy.getY());
                r = Math.max(r, elemProxy.getX() + (int) (elemProxy.getWidth() * scale) - 1);
                b = Math.max(b, elemProxy.getY() + (int) (elemProxy.getHeight() * scale) - 1);
            }
            w = r - l + 1;
            h = b - t + 1;
            return new Rectangle(l, t, w, h);
        } else {
            // With no sample, an empty rectangle at the origin is returned.
            return new Rectangle();
        }
    }
}
