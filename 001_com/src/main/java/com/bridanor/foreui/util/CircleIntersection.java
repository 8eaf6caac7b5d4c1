package com.bridanor.foreui.util;

import java.awt.geom.Point2D;

/**
 * Static geometry helper for the two intersection points of two circles.
 */
public class CircleIntersection
/**
 *
 * This is a simple class to calculate the interception points of two circles.
 *
 * */
{
    public static final double EPSILON = 0.000000001;

    public static class Circle {
        public double radius;
        public Point2D.Double center;

    }

    /**
     * Calculate the interception points of two circles, the result are stored in the
     * second parameter.
     * @return number of interception points, the return may be 0 or 2
     * */
    public static int intersectCircles(Circle[] c, Point2D.Double[] i) {
        // Example: centres (0,0) and (4,0), radii 5 and 3. Then d = 4, a = (25 - 9 + 16) / 8 = 4
        // and h = 3, giving the points (4,-3) and (4,3).
        double x0, y0;

        double dx = c[0].center.x - c[1].center.x;
        double dy = c[0].center.y - c[1].center.y;
        double distanceSquared = dx * dx + dy * dy;

        /* Determine the distance between the centers */
        double d  = Math.sqrt(distanceSquared);

        /* Check for solvability */
        if (d > (c[0].radius + c[1].radius)) {
            /* no solution. circles do not intersect. */
            return 0;
        }

        // Both c and i need at least two entries, and i[0] and i[1] must be non-null because their
        // fields are written in place. On a 0 return, i is left untouched.
        if (d == 0.0 || d < Math.abs(c[0].radius - c[1].radius)) {
            /* no solution. one circle contained in the other */
            return 0;
        }

        /* 'point 2' is the point where the line through the circle */
        /* intersection points crosses the line between the circle  */
        /* centers.  */

        /* Determine the distance from point 0 to point 2. */
        double a = ((c[0].radius * c[0].radius) - (c[1].radius * c[1].radius) + distanceSquared) / (2.0 * d) ;

        /* Determine the distance from point 2 to either of the */
        /* intersection points.  */
        double h = Math.sqrt((c[0].radius * c[0].radius) - (a * a));

        /* Determine the coordinates of point 2. */
        x0 = c[0].center.x + a * (c[1].center.x - c[0].center.x) / d;
        y0 = c[0].center.y + a * (c[1].center.y - c[0].center.y) / d;

        /* Now determine the offsets of the intersection points from */
        /* point 2. */
        double rx = h * (c[1].center.y - c[0].center.y) / d;
        // Tangent circles give h = 0, so 2 is returned with both points equal.
        double ry = h * (c[1].center.x - c[0].center.x) / d;
        /* Determine the absolute intersection points. */
        i[0].x = x0 + rx;
        i[0].y = y0 - ry;
        i[1].x = x0 - rx;
        i[1].y = y0 + ry;

        return 2;

     }
}
