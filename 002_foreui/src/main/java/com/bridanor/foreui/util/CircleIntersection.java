/*
 * Computes the two points where a pair of circles cross. intersectCircles reads the first two
 * entries of the circle array, measures the distance between their centers, and writes the results
 * into the first two entries of a points array the caller supplies, which must already hold
 * Point2D.Double objects.
 */
package com.bridanor.foreui.util;

import java.awt.geom.Point2D;

/**
 * Code for intersecting circles.
 */
public class CircleIntersection {
  public static final double EPSILON = 1e-9;

  /**
   * Mutable holder with public fields; intersectCircles reads center and radius and never changes
   * them.
   */
  public static class Circle {
    public Point2D.Double center;
    public double radius;
  }

  /**
   * Calculates the points of intersection between two circles. Returns 0 when the circles do not
   * intersect or one circle lies inside the other.
   *
   * @return the number of intersection points written to pts (0 or 2)
   */
  public static int intersectCircles(Circle[] circles, Point2D.Double[] pts) {
    double d, a, c, p, q;
    double dx, dy, distSquared;

    dx = circles[0].center.x - circles[1].center.x;
    dy = circles[0].center.y - circles[1].center.y;
    distSquared = dx * dx + dy * dy;
    d = Math.sqrt(distSquared);

    /* no intersection */
    if (d > circles[0].radius + circles[1].radius || d < Math.abs(circles[0].radius
        - circles[1].radius)) {
      return 0;
    }

    // a is the distance from the first center, along the center line, to the chord joining the two
    // points. For centers (0,0) and (2,0) with radius 2 each: d is 2, a is (4 - 4 + 4) / 4 = 1,
    // and c is the square root of 3.
    a = (circles[0].radius * circles[0].radius - circles[1].radius * circles[1].radius
        + distSquared) / (2 * d);
    c = Math.sqrt(circles[0].radius * circles[0].radius - a * a);

    /* calculate point p, where the line through the circle
       intersection points crosses the line between the circle
       centers. */
    p = circles[0].center.x + a * (circles[1].center.x - circles[0].center.x) / d;
    q = circles[0].center.y + a * (circles[1].center.y - circles[0].center.y) / d;

    /* calculate the intersection points */
    pts[0].x = p + c * (circles[1].center.y - circles[0].center.y) / d;
    pts[0].y = q - c * (circles[1].center.x - circles[0].center.x) / d;

    pts[1].x = p - c * (circles[1].center.y - circles[0].center.y) / d;
    pts[1].y = q + c * (circles[1].center.x - circles[0].center.x) / d;

    return 2;
  }
}
