/*
 * A fixed-size component that paints a copy of a plot element with that element's theme style, and
 * keeps an int position given by its caller. setHighlighted switches to a move cursor and a red
 * outline. The copy is moved to the origin and painted at the component's top-left.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.styles.BaseStyle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class EditorEmbeddedElement extends JComponent {
    private static final long serialVersionUID = 1L;

    private BaseElement cachedElement;

    private String lnfName;

    /**
     * Stored and returned through getPos and setPos only; painting never reads it.
     */
    private int pos;

    private boolean highlighted;

    public EditorEmbeddedElement(int pos, BaseElement e, String lnfName) {
        this.pos = pos;
        this.lnfName = lnfName;

        try {
            // Moving the clone rather than the original leaves the plot element where it was.
            cachedElement = e.clone();
            cachedElement.moveX(0);
            cachedElement.moveY(0);

            String oldId = e.safeGetId();
            // "(proxy)" is seven characters, so for example "btn1(proxy)" becomes "btn1"; any
            // other id is copied unchanged.
            if(oldId.endsWith("(proxy)")) {
                cachedElement.setId(oldId.substring(0, oldId.length() - 7));
            } else {
                cachedElement.setId(oldId);
            }
        } catch (CloneNotSupportedException e1) {
        }
        // The size comes from the original element, truncated to int. Minimum, maximum and
        // preferred sizes are all the same, so layouts cannot stretch the component.
        Dimension size = new Dimension((int) e.getWidth(), (int) e.getHeight());
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        this.setSize(size);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (highlighted) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        BaseStyle style = cachedElement.getOwnerPlot().getUITheme().getStyleForElement(cachedElement);
        Graphics2D g2 = (Graphics2D) g;
        style.drawElement(g, cachedElement, new PaintContext());

        if (highlighted) {
            Rectangle rect = cachedElement.getRect();
            g2.setColor(Color.red);
            // Subtracting one from the width and height keeps the outline inside the element's
            // rectangle.
            g2.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        }
    }

    public String getEmbeddedElementId() {
        return cachedElement.safeGetId();
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
