/*
 * Paints a Triangle as an optional three-segment outline and a translucent filled polygon. Both
 * add the element's x, y as an origin to its three relative vertex offsets. The outline's stroke
 * width comes from the look-and-feel named by getLnfName, and the border style selects a solid,
 * dashed or dotted stroke. Color and stroke are put back after each drawing step.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * Basic实现的渲染器
 */
public class TriangleRenderer extends BaseRenderer {
    /**
     * Look-and-feel name passed to BaseLnf.getRealLineWidth; a subclass can override it to change
     * how the border width is computed.
     */
    protected String getLnfName() {
        return null;
    }
    @Override
    public void paintElement(Graphics g, BaseElement ele) {
        Triangle tri = (Triangle) ele;
        if (tri.isPaintBorder()) {
            Graphics2D g2d = (Graphics2D) g;
            Stroke oldStroke = g2d.getStroke();
            float lt = BaseLnf.getRealLineWidth(getLnfName(), tri.getBorderThickness());
            // Style 0 is solid. Style 1 uses dashes and gaps each three times the border
            // thickness. Style 2 uses zero-length dashes, which round caps draw as dots spaced
            // three thicknesses apart. Any other style keeps the current stroke.
            switch (tri.getStyle()) {
                case 0:
                    g2d.setStroke(new BasicStroke(lt, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    break;
                case 1:
                    g2d.setStroke(new BasicStroke(lt, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0,
                        new float[] {tri.getBorderThickness() * 3, tri.getBorderThickness() * 3}, 0));
                    break;
                case 2:
                    g2d.setStroke(new BasicStroke(lt, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0,
                        new float[] {0, tri.getBorderThickness() * 3}, 0));
                    break;
            }
            Color c = g.getColor();
            g.setColor(tri.getBorderColor());
            double x = tri.getX(), y = tri.getY();
            // Each vertex is offset by the element's position and truncated to int; the third
            // segment closes the triangle back to P1.
            g.drawLine((int) (x + tri.getP1x()), (int) (y + tri.getP1y()), (int) (x + tri.getP2x()), (int) (y + tri.getP2y()));
            g.drawLine((int) (x + tri.getP2x()), (int) (y + tri.getP2y()), (int) (x + tri.getP3x()), (int) (y + tri.getP3y()));
            g.drawLine((int) (x + tri.getP3x()), (int) (y + tri.getP3y()), (int) (x + tri.getP1x()), (int) (y + tri.getP1y()));
            g.setColor(c);
            ((Graphics2D) g).setStroke(oldStroke);
        }
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement ele) {
        // An opacity of 0 or below skips filling. Otherwise it becomes the alpha of the fill
        // color, so it must stay within 0 to 255 for the Color constructor.
        int opacity = ele.getFillOpacity();
        if (opacity > 0) {
            Color tempColor = g.getColor();
            Color bgColor = ele.getFillColor();
            g.setColor(new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), opacity));
            Triangle tri = (Triangle) ele;
            double x = tri.getX(), y = tri.getY();
            Polygon p = new Polygon();
            p.addPoint((int) (x + tri.getP1x()), (int) (y + tri.getP1y()));
            p.addPoint((int) (x + tri.getP2x()), (int) (y + tri.getP2y()));
            p.addPoint((int) (x + tri.getP3x()), (int) (y + tri.getP3y()));
            g.fillPolygon(p);
            g.setColor(tempColor);
        }
    }
}
