/*
 * Draws an ellipse element. fillElementBackground fills the oval with the fill colour at the
 * element's opacity, and paintElement strokes an optional border that is solid, dashed or dotted.
 * Both methods inset the oval by half the border thickness, and both restore the stroke, colour or
 * paint they change.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class EllipseRenderer extends BaseRenderer {

    /**
     * Look-and-feel name passed to BaseLnf.getRealLineWidth; null in this class.
     */
    protected String getLnfName() {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Ellipse ele = (Ellipse) e;
        if (ele.isPaintBorder()) {
            Graphics2D g2D = (Graphics2D) g;
            Stroke saveStroke = g2D.getStroke();
            // The stroke width comes from BaseLnf for this look-and-feel name, while the dash
            // lengths below use the raw thickness.
            float lw = BaseLnf.getRealLineWidth(getLnfName(), ele.getBorderThickness());
            // 0 = solid, 1 = dashed, 2 = dotted
            switch (ele.getStyle()) {
                // Every style uses round caps and joins; a style outside 0 to 2 keeps the stroke
                // the Graphics already has.
                case 0:
                    g2D.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    break;
                case 1:
                    // Dashes and gaps are each three times the border thickness, for example 6 and
                    // 6 at thickness 2.
                    float dash1[] = {ele.getBorderThickness() * 3, ele.getBorderThickness() * 3};
                    g2D.setStroke(new BasicStroke(lw,
                            BasicStroke.CAP_ROUND,
                            BasicStroke.JOIN_ROUND,
                            0,
                            dash1,
                            0));
                    break;
                case 2:
                    // Zero-length dashes with round caps show as dots placed three thicknesses
                    // apart.
                    float dash2[] = {0, ele.getBorderThickness() * 3};
                    g2D.setStroke(new BasicStroke(lw,
                            BasicStroke.CAP_ROUND,
                            BasicStroke.JOIN_ROUND,
                            0,
                            dash2,
                            0));
                    break;
            }

            int x = (int) e.getX();
            int y = (int) e.getY();
            int w = (int) e.getWidth();
            int h = (int) e.getHeight();
            Color oldColor = g.getColor();
            g.setColor(ele.getBorderColor());
            //draw border
            int lwi = ele.getBorderThickness() / 2;
            // Insetting by half the thickness keeps the stroke within the bounds; thickness 4
            // gives an oval at x + 2 that is w - 5 wide.
            g.drawOval(x + lwi, y + lwi, w - 1 - lwi * 2, h - 1 - lwi * 2);

            g.setColor(oldColor);
            ((Graphics2D) g).setStroke(saveStroke);
        }
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement e) {
        int fillOpacity = e.getFillOpacity();
        // An opacity of zero or less skips the fill entirely.
        if (fillOpacity > 0) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            int w = (int) e.getWidth();
            int h = (int) e.getHeight();
            Graphics2D g2D = (Graphics2D) g;
            Paint oldPaint = SwingUtil.setFillingPaint(g2D, e.getFillColor(), fillOpacity);
            int lwi = ((Ellipse) e).getBorderThickness() / 2;
            // Uses the same inset as the border, but the width is w - 2 * inset without the extra
            // -1, because fillOval covers its rectangle while drawOval's outline spans one pixel
            // past its width.
            g.fillOval(x + lwi, y + lwi, w - lwi * 2, h - lwi * 2);
            g2D.setPaint(oldPaint);
        }
    }
}
