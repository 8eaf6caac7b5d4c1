/*
 * Paints a Triangle element whose three vertices are offsets added to the element's position and
 * then cut to int pixels. fillElementBackground fills the triangle's polygon with the fill colour
 * at the element's opacity. paintElement strokes the three edges with a solid, dashed or dotted
 * stroke whose line width BaseLnf derives from the border thickness. Both methods restore the
 * paint, colour or stroke they change.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * The renderer to render Triangle Element
 * 
 */
public class TriangleRenderer extends BaseRenderer {
	/**
	 * The returned name is passed to BaseLnf.getRealLineWidth to size the border stroke, and null
	 * is passed through unchanged.
	 */
	protected String getLnfName() {
		return null;
	}
	
    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Triangle tri = (Triangle)e;
        Stroke originalStroke = null;
        //Now draw the border
        if (tri.isPaintBorder()) {
            Graphics2D g2d = (Graphics2D)g;
            originalStroke = g2d.getStroke();

            float realLineWidth = BaseLnf.getRealLineWidth(getLnfName(), tri.getBorderThickness());
            // 0: solid, 1: dashed, 2: dotted
            switch(tri.getStyle()) {
                case 0:
                    g2d.setStroke(new BasicStroke(realLineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    break;
                case 1:
                    g2d.setStroke(new BasicStroke(realLineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{tri.getBorderThickness()*3,tri.getBorderThickness()*3}, 0));
                    break;
                case 2:
                    g2d.setStroke(new BasicStroke(realLineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,0,new float[]{0,tri.getBorderThickness()*3}, 0));
                    break;
            }

            Color originalColor = g.getColor();
            g.setColor(tri.getBorderColor());
            double startx = tri.getX();
            double starty = tri.getY();
            // The three edges run from vertex 1 to 2, from 2 to 3, and from 3 back to 1, which
            // closes the outline.
            g.drawLine((int)(startx + tri.getP1x()), (int)(starty + tri.getP1y()), (int)(startx + tri.getP2x()), (int)(starty + tri.getP2y()));
            g.drawLine((int)(startx + tri.getP2x()), (int)(starty + tri.getP2y()), (int)(startx + tri.getP3x()), (int)(starty + tri.getP3y()));
            g.drawLine((int)(startx + tri.getP3x()), (int)(starty + tri.getP3y()), (int)(startx + tri.getP1x()), (int)(starty + tri.getP1y()));
            g.setColor(originalColor);
            ((Graphics2D)g).setStroke(originalStroke);
        }
    }


    @Override
    public void fillElementBackground(Graphics g, BaseElement e) {
        int fillOpacity = e.getFillOpacity();
        // An opacity of zero or below skips the fill entirely.
        if (fillOpacity > 0) {
            Graphics2D g2d = (Graphics2D)g;
            // setFillingPaint returns the previous paint, which is restored after the fill.
            java.awt.Paint orgPaint = SwingUtil.setFillingPaint(g2d, e.getFillColor(), fillOpacity);
            Triangle tri = (Triangle)e;
            double startx = tri.getX();
            double starty = tri.getY();
            // The polygon uses the same offset-plus-position vertices as the border, so the fill
            // and the outline line up.
            Polygon polygon = new Polygon();
            polygon.addPoint((int)(startx + tri.getP1x()), (int)(starty + tri.getP1y()));
            polygon.addPoint((int)(startx + tri.getP2x()), (int)(starty + tri.getP2y()));
            polygon.addPoint((int)(startx + tri.getP3x()), (int)(starty + tri.getP3y()));
            g.fillPolygon(polygon);
            g2d.setPaint(orgPaint);
        }
    }


    
}
