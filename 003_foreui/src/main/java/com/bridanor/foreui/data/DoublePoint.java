/*
 * Mutable pair of double coordinates that can be cloned and serialized. It converts to and from
 * java.awt.geom.Point2D by copying the two values into a new object.
 */
package com.bridanor.foreui.data;

import java.awt.geom.Point2D;
import java.io.Serializable;

public class DoublePoint implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    private double x;
    private double y;

    /**
     * The no-argument form starts at the origin, 0.0 by 0.0.
     */
    public DoublePoint() {
        this(0.0D, 0.0D);
    }

    public DoublePoint(double x1, double y1) {
        x = x1;
        y = y1;
    }

    @Override
    public DoublePoint clone() {
        DoublePoint rect = null;
        try {
            // Because the class implements Cloneable, super.clone() returns a field-by-field copy,
            // so the catch branch is not reached and the result is not null.
            rect = (DoublePoint) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return rect;
    }

    public double getX() {
        return x;
    }

    public void setX(double x1) {
        x = x1;
    }

    public double getY() {
        return y;
    }

    public void setY(double y1) {
        y = y1;
    }

    public void setLocation(double x1, double y1) {
        setX(x1);
        setY(y1);
    }

    public Point2D toPoint2D() {
        return new Point2D.Double(x, y);
    }

    public static DoublePoint fromPoint2D(Point2D p) {
        // Reads the coordinates once, so later changes to p do not affect the returned point.
        return new DoublePoint(p.getX(), p.getY());
    }
}
