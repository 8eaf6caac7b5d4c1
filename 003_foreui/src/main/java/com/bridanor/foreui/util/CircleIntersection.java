package com.bridanor.foreui.util;

import java.awt.geom.Point2D;

/* * *
 * Intersection points of two circles
 * * */

public class CircleIntersection {

    public static final double EPSILON = 0.000000001;

    public static class Circle {

        public Point2D.Double center;
        public double radius;
    }

    /**
     * Reads c[0] and c[1] and writes into the two existing point objects in ans, which must not be
     * null. Returns the number of points, 0 or 2. Touching circles give two equal points.
     */
    public static int intersectCircles(Circle[] c, Point2D.Double[] ans) {
        double a, dx, dy, d, h, rx, ry;
        double x2, y2;

        /* dx and dy are the horizontal and vertical distances between
       * the circle centers.
         */
        dx = c[0].center.x - c[1].center.x;
        dy = c[0].center.y - c[1].center.y;

        /* Determine the straight-line distance between the centers.
         */
        d = Math.sqrt((dy * dy) + (dx * dx));

        /* Check for solvability.
         */
        if (d > (c[0].radius + c[1].radius)) {
            /* no solution. circles do not intersect. */
            return (0);
        }
        if (d < Math.abs(c[0].radius - c[1].radius)) {

            /* no solution. one circle is contained in the other */
            return (0);
        }

        /* 'point 2' is the point where the line through the circle
       * intersection points crosses the line between the circle
       * centers.  
         */
 /* Determine the distance from point 0 to point 2.
         */
        a = ((c[0].radius * c[0].radius) - (c[1].radius * c[1].radius) + ((dx * dx) + (dy * dy))) / (2.0 * d);

        /* Determine the coordinates of point 2.
         */
        x2 = c[0].center.x + ((c[1].center.x - c[0].center.x) * a / d);
        // Example: centres (0,0) and (8,0), both radius 5, give d = 8, a = 4, point 2 = (4,0) and
        // h = 3, so the points are (4,-3) and (4,3).
        y2 = c[0].center.y + ((c[1].center.y - c[0].center.y) * a / d);

        /* Determine the distance from point 2 to either of the
       * intersection points.
         */
        h = Math.sqrt((c[0].radius * c[0].radius) - (a * a));

        /* Now determine the offsets of the intersection points from
       * point 2.
         */
        rx = -dy * h / d;
        ry = dx * h / d;

        /* Determine the absolute intersection points.
         */
        ans[0].x = x2 + rx;
        ans[0].y = y2 + ry;
        ans[1].x = x2 - rx;
        ans[1].y = y2 - ry;

        return (2);
    }


}
