/*
 * Line element drawn between two opposite corners of its box as an arc of lineArc degrees, with
 * arrowhead, thickness and style codes kept as plain ints. getActualBounds turns the arc angle
 * into a circle through both endpoints and returns the box of that arc, using the element box when
 * the arc is nearly flat.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.util.CircleIntersection;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 *
 * Arrow Line Element with custom properties
 */
public class ArrowLine extends BaseElement {
    private final static long serialVersionUID = 1L;

    /**
     * 0 runs the line from the top-left to the bottom-right of the box; any other value runs it
     * from the top-right to the bottom-left.
     */
    private int arcTrend;
    private int startArrowStyle;
    private int endArrowStyle;
    private int thickness;
    private double lineArc;
    private int style;
    
    public ArrowLine() {
        setThickness(1);
        setStyle(0);
        setArcTrend(0);
        setLineArc(60);
        setStartArrowStyle(1);
        setEndArrowStyle(1);
        //Default size and color
        changeWidth(100);
        changeHeight(100);
        setFillColor(Color.BLACK);
        setFillOpacity(255);
    }

    @Override
    public void copyFrom(BaseElement b) {
        super.copyFrom(b);
        // BaseElement fields are always copied; arrow fields only when the source is also an
        // ArrowLine, otherwise this line keeps its own values.
        if (b instanceof ArrowLine) {
            ArrowLine base = (ArrowLine) b;
            setLineArc(base.getLineArc());
            setArcTrend(base.getArcTrend());
            setStartArrowStyle(base.getStartArrowStyle());
            setEndArrowStyle(base.getEndArrowStyle());
            setThickness(base.getThickness());
            setStyle(base.getStyle());
        }
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Getter for line thickness
     */
    public int getThickness() {
        return thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }    

    /**
     * Getter for end arrow style
     */
    public int getEndArrowStyle() {
        return endArrowStyle;
    }

    /**
     * Set end arrow style
     */
    public void setEndArrowStyle(int endArrowStyle) {
        this.endArrowStyle = endArrowStyle;
    }

    /**
     * Getter for start arrow style
     */
    public int getStartArrowStyle() {
        return startArrowStyle;
    }

    /**
     * Set start arrow style
     */
    public void setStartArrowStyle(int startArrowStyle) {
        this.startArrowStyle = startArrowStyle;
    }

    /**
     * Getter for Line Arc
     */
    public double getLineArc() {
        return lineArc;
    }

    /**
     * Setter for line arc property
     */
    public void setLineArc(double lineArc) {
        this.lineArc = lineArc;
    }

    /**
     * getter for arctrend property
     */
    public int getArcTrend() {
        return arcTrend;
    }

    /**
     * Setter for arctrend property
     */
    public void setArcTrend(int arcTrend) {
        this.arcTrend = arcTrend;
    }

    /**
     * Returns the bounds of the drawn line or arc
     */
    @Override
    public Rectangle2D getActualBounds() {
        double x = getX();
        double y = getY();
        double width = getWidth();
        double height = getHeight();

        double sx;
        double sy;
        double ex;
        double ey;

        if (getArcTrend() == 0) {
            //Start point left top and end right bottom
            sx = x;
            sy = y;
            ex = x + width - 1;
            ey = y + height - 1;
        } else {
            //Start point right top and end left bottom
            sx = x + width - 1;
            sy = y;
            ex = x;
            ey = y + height - 1;
        }

        Rectangle2D r = new Rectangle2D.Double();

        // Chord length; for the default 100 by 100 box it is the distance from (0,0) to (99,99),
        // about 140.
        double len_lc = Point.distance(sx, sy, ex, ey);
        double lineLc = getLineArc();

        // Radius whose arc of lineArc degrees spans the chord, r = (c/2)/sin(a/2): with c ≈ 140
        // and the default 60, sin 30° = 0.5 gives r ≈ 140.
        double radius = (len_lc / 2) / Math.sin(Math.toRadians(Math.abs(lineLc) / 2));

        // len/radius equals 2·sin(|arc|/2), so below 0.3 the arc is under about 17 degrees and the
        // element box is used; lineArc 0 gives an infinite radius, ratio 0, and also lands here.
        if (Math.abs(len_lc / radius) < 0.3) {
            r.setRect(x, y, width, height);
        } else {            
            // Points at distance r from both endpoints are the possible arc centers; the sign of
            // lineArc picks the first or second one.
            CircleIntersection.Circle c1 = new CircleIntersection.Circle();
            c1.center = new Point2D.Double(sx, sy); //start
            c1.radius = radius;

            CircleIntersection.Circle c2 = new CircleIntersection.Circle();
            c2.center = new Point2D.Double(ex, ey); //end
            c2.radius = radius;

            Point2D.Double b1 = new Point2D.Double();
            Point2D.Double b2 = new Point2D.Double();
            Point2D.Double center;

            CircleIntersection.intersectCircles(new CircleIntersection.Circle[]{c1, c2},
                    new Point2D.Double[]{b1, b2});


            if (lineLc > 0) {
                center = b1;
            } else {
                center = b2;
            }

            // t and u are the cosine and sine of the start point's angle around the center; u
            // negates y because screen y grows downward.
            double t = (sx - center.x) / radius;
            double u = (-sy + center.y) / radius;
            double startAngle = 0;

            // acos covers only 0 to 180 and asin only -90 to 90, so signs rebuild the quadrant: t
            // = -1, u = 0 gives 180; t = 0.5, u = -0.866 gives 360 - 60 = 300.
            if (t < 0) {
                if (u >= 0) {
                    startAngle = Math.toDegrees(Math.acos(t));
                } else {
                    startAngle = 360 - Math.toDegrees(Math.acos(t));
                }
            } else {
                if (u >= 0) {
                    startAngle = Math.toDegrees(Math.asin(u));
                } else {
                    startAngle = 360 + Math.toDegrees(Math.asin(u));
                }
            }
            Rectangle2D rx = new Arc2D.Double(center.x - radius, center.y - radius,
                    radius * 2, radius * 2, startAngle, getLineArc(), Arc2D.OPEN).getBounds2D();
            r.setRect(rx.getX(), rx.getY(), rx.getWidth(), rx.getHeight());
        }
        return r;
    }
}
