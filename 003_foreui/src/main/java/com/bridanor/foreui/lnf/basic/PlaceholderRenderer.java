/*
 * Draws a placeholder as a rectangle crossed by its two diagonals, in the border colour, with a
 * stroke chosen by the element's style. It also fills the background inset from the edges. Both
 * the outline and the fill are shrunk by half the border thickness, so a thick stroke stays inside
 * the element box.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Placeholder;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class PlaceholderRenderer extends BaseRenderer {
    /**
     * Returns null here, and the value is passed to BaseLnf.getRealLineWidth. A subclass can
     * override it.
     */
    protected String getLnfName() {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Placeholder ele = (Placeholder) element;
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();

        // The stroke width comes from BaseLnf, while the dash lengths below use the raw border
        // thickness, taken as at least 1.
        float lineWidth = BaseLnf.getRealLineWidth(getLnfName(), ele.getBorderThickness());
        // Style values other than 0, 1 and 2 keep whatever stroke was already set.
        switch (ele.getStyle()) {
            case 0:
                g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                break;
            case 1:
                g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                        0f, new float[]{Math.max(ele.getBorderThickness(), 1) * 3, Math.max(ele.getBorderThickness(), 1) * 3}, 0f));
                break;
            case 2:
                g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                        0f, new float[]{0, Math.max(ele.getBorderThickness(), 1) * 3}, 0f));
                break;
        }

        Color oldColor = g.getColor();

        g.setColor(ele.getBorderColor());
        // Example: a thickness of 4 gives an offset of 2, so a 100-wide element draws a rectangle
        // starting at x + 2 that is 100 - 1 - 4 = 95 wide.
        int offset = ele.getBorderThickness() / 2;
        int x = (int) ele.getX() + offset;
        int y = (int) ele.getY() + offset;
        int w = (int) ele.getWidth() - 1 - offset * 2;
        int h = (int) ele.getHeight() - 1 - offset * 2;
        // The diagonals end one pixel short of the rectangle's right and bottom edges, at x + w -
        // 1 and y + h - 1.
        int x2 = x + w - 1;
        int y2 = y + h - 1;
        g.drawRect(x, y, w, h);
        g.drawLine(x, y, x2, y2);
        g.drawLine(x, y2, x2, y);
        g.setColor(oldColor);
        ((Graphics2D) g).setStroke(oldStroke);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int alpha = element.getFillOpacity();
        if (alpha > 0) {
            Graphics2D g2d = (Graphics2D) g;
            Paint savedPaint = SwingUtil.setFillingPaint(g2d, element.getFillColor(), alpha);
            int offset = ((Placeholder)element).getBorderThickness() / 2;
            // A thickness of 0 or 1 still insets the fill by one pixel on every side.
            if(offset == 0) {offset = 1;}
            g.fillRect((int) element.getX() + offset, (int) element.getY() + offset, (int) element.getWidth() - offset * 2, (int) element.getHeight() - offset * 2);
            g2d.setPaint(savedPaint);
        }
    }
}
