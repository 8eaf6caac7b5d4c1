/*
 * Fills and outlines a polygon defined by its point list. A single GeneralPath is built from
 * consecutive pairs of points through drawLineInPath, closed when the element is closed, and used
 * for both painting steps. The fill is drawn only when background opacity is positive, and the
 * outline only when the element asks for a border. The outline is solid, dashed or dotted
 * according to the theme border type; dashed and dotted spacing is three times the border width. A
 * wave amplitude is used only for the "swing" border type. Paint and stroke are restored
 * afterwards.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Polygon;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Style of Polygon.
 */
public class PolygonStyle extends BaseStyle
{
    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public BaseElement[] createPreviewElements()
    {
        // The preview is a closed trapezoid with a top edge from 15 to 30 at y 0 and a bottom edge
        // from 0 to 45 at y 30. pack is called only after all four points have been added.
        Polygon p = new Polygon();
        p.addPoint(new DoublePoint(15.0, 0.0));
        p.addPoint(new DoublePoint(30.0, 0.0));
        p.addPoint(new DoublePoint(45.0, 30.0));
        p.addPoint(new DoublePoint(0.0, 30.0));
        p.setClosed(true);
        p.pack();
        return new BaseElement[] {p};
    }

    @Override
    protected String getDependentTarget(String stateName)
    {
        // the style is state-independent
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext args)
    {
        Graphics2D g2 = (Graphics2D) g;

        // save some desktop info
        Paint paintSaved = g2.getPaint();
        Stroke strokeSaved = g2.getStroke();

        Polygon poly = (Polygon) element;
        Rectangle rect = poly.getRect();

        List points = poly.getPoints();
        int pointCount = points.size();

        // get the painting area
        GeneralPath pathFill = new GeneralPath();
        // paint background and borders
        BgBdParams bgParams = getBgBdParameters(element,
                                                MultiStateElement.STATE_NORMAL,
                                                null /* allow inheritance */ ,
                                                rect,
                                                false,
                                                false,
                                                false);
        // With no points the path stays empty. With a single point the loop never runs. In both
        // cases the fill and the outline paint nothing.
        if (pointCount > 0) {
            // set the path
            // swing display?
            final int AMPLITUDE =
                    "swing".equals(bgParams.borderType) ?
                    bgParams.amplitude :
                    0;
            // Segment i joins point i-1 to point i. The last argument is false only for the first
            // segment (i == 1) and true for every later one.
            for (int i = 1; i < pointCount; i++) {
                // Point coordinates are truncated to int when passed on, so fractional positions
                // are dropped.
                Point2D point1 = ((DoublePoint) points.get(i - 1)).toPoint2D();
                Point2D point2 = ((DoublePoint) points.get(i)).toPoint2D();
                drawLineInPath(pathFill,
                               (int) point1.getX(),
                               (int) point1.getY(),
                               (int) point2.getX(),
                               (int) point2.getY(),
                               bgParams.interval,
                               AMPLITUDE,
                               i > 1);
            }

            // closePath adds the edge from the last point back to the first. Open polygons stay as
            // a polyline, though the fill still covers their implicit area.
            if (poly.isClosed()) {
                pathFill.closePath();
            }
        }
        // paint background
        if (bgParams.bgOpacity > 0) {
            SwingUtil.setFillingPaint(g2, bgParams.bgColor, bgParams.bgOpacity);
            // The fill is drawn before the border, so the outline lands on top of it.
            g2.fill(pathFill);
        }
        // paint borders
        if (poly.isPaintBorder()) {
            // create a stroke of a given width ...
            if ("dashed".equals(bgParams.borderType)) {
                // stroke for "dashed"
                g2.setStroke(new BasicStroke(bgParams.borderWidth,
                                             BasicStroke.CAP_ROUND,
                                             BasicStroke.JOIN_ROUND,
                                             0,
                                             new float[] {bgParams.borderWidth
                                                          *
                                                          3,
                                                          bgParams.borderWidth
                                                          * 3},
                                             0));
            }
            else if ("dotted".equals(bgParams.borderType)) {
                // stroke for "dotted"
                g2.setStroke(new BasicStroke(bgParams.borderWidth,
                                             BasicStroke.CAP_ROUND,
                                             BasicStroke.JOIN_ROUND,
                                             0,
                                             new float[] {0,
                                                          bgParams.borderWidth *
                                                          3},
                                             0));
            }
            else {
                // solid
                g2.setStroke(new BasicStroke(bgParams.borderWidth,
                                             BasicStroke.CAP_ROUND,
                                             BasicStroke.JOIN_ROUND));
            }
            // set border color
            g2.setPaint(bgParams.borderColor);
            // paint the border
            g2.draw(pathFill);
        }

        // restore initial desktop state
        g2.setPaint(paintSaved);
        // The stroke is restored here because the border branch may have replaced it.
        g2.setStroke(strokeSaved);
    }
}
