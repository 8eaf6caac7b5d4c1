/*
 * Draws a straight line or circular arc between opposite corners of the element's box, with
 * optional arrowheads at either end. The stroke pattern comes from the line style and the bend
 * from the line arc angle. When the bend is slight a straight line is drawn. Otherwise the arc's
 * centre comes from intersecting two circles of the arc radius around the endpoints, and the arc
 * starts at the first endpoint's angle. Arrowheads are a small triangle translated and rotated to
 * each end's direction. Stroke, paint and font are restored afterwards.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.CircleIntersection;
import com.bridanor.foreui.util.CircleIntersection.Circle;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

public class ArrowLineRenderer extends BaseRenderer
{
   /**
    * The null name is passed to BaseLnf.setStroke when the starting stroke is chosen.
    */
   protected String getLnfName()
   {
      return null;
   }

   @Override
   public void paintElement(Graphics g, BaseElement be)
   {
      ArrowLine line = (ArrowLine) be;
      double x = line.getX();
      double y = line.getY();
      double w = line.getWidth();
      double h = line.getHeight();
      Stroke old = BaseLnf.setStroke(getLnfName(), g, 1);
      Font oldfont = g.getFont();
      Graphics2D g2d = (Graphics2D) g;
      // The line, the arc and the arrowheads are all drawn with this fill paint.
      Paint oldpaint = SwingUtil.setFillingPaint(g2d, be.getFillColor(), be.getFillOpacity());
      int thick = line.getThickness();
      boolean start = line.getStartArrowStyle() > 0;
      boolean end = line.getEndArrowStyle() > 0;

      // Style 0 is solid and style 1 uses dashes and gaps of three times the thickness. Style 2
      // uses zero-length dashes with round caps, which give dots every three thicknesses. Other
      // values keep the stroke set above.
      switch (line.getStyle())
      {
         case 0:
            g2d.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            break;
         case 1:
            g2d.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[]{line.getThickness() * 3, line.getThickness() * 3}, 0.0f));
            break;
         case 2:
            g2d.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[]{0, line.getThickness() * 3}, 0.0f));
            break;
         default:
            break;
      }

      double x0 = 0, y0 = 0, x1 = 0, y1 = 0;
      // Trend 0 runs from top-left to bottom-right; any other value runs from top-right to
      // bottom-left. The minus one keeps each end on the box's last pixel.
      if (line.getArcTrend() == 0)
      {
         x0 = x;
         y0 = y;
         x1 = x + w - 1;
         y1 = y + h - 1;
      }
      else
      {
         x0 = x + w - 1;
         y0 = y;
         x1 = x;
         y1 = y + h - 1;
      }
      double lineArc = line.getLineArc();
      double dir = Math.signum(lineArc);
      double L = Point.distance(x0, y0, x1, y1);
      // A chord of length L spanning an angle θ has radius (L/2)/sin(θ/2). Example: L = 100 and θ
      // = 60 gives r = 100.
      double r = (L / 2) / Math.sin(Math.toRadians(Math.abs(lineArc) / 2));// radius of the circle the arc lies on
      // L/r equals 2·sin(θ/2), so this holds for arcs under about 17 degrees. An arc of 0 gives an
      // infinite r and a ratio of 0.
      boolean three = Math.abs(L / r) < 0.3;// nearly straight: draw a plain line instead of an arc

      if (three)
      {
         g.drawLine((int) x0, (int) y0, (int) x1, (int) y1);
         if (start)
            drawArrow(g2d, thick, (int) x0, (int) y0, findLineAngle(x0, y0, x1, y1) + Math.PI);
         if (end)
            drawArrow(g2d, thick, (int) x1, (int) y1, findLineAngle(x0, y0, x1, y1));
      }
      else
      {
         Circle circle0 = new Circle();
         circle0.center = new Point2D.Double(x0, y0);
         circle0.radius = r;
         Circle circle1 = new Circle();
         circle1.center = new Point2D.Double(x1, y1);
         circle1.radius = r;
         Point2D.Double firstIntersection = new Point2D.Double();
         Point2D.Double secondIntersection = new Point2D.Double();
         CircleIntersection.intersectCircles(new Circle[]{circle0, circle1}, new Point2D.Double[]{firstIntersection, secondIntersection});
         // The sign of the arc angle picks the intersection, which decides the side the arc bulges
         // toward.
         Point2D.Double center = lineArc > 0 ? firstIntersection : secondIntersection;

         // xt and yt are the cosine and sine of the first endpoint's angle around the centre, with
         // y negated because screen y grows downward.
         double xt = (x0 - center.getX()) / r;
         double yt = (-y0 + center.getY()) / r;
         double angle = 0;
         // The quadrant tests turn the cosine and sine into one angle in [0, 360).
         if (xt < 0)
         {
            if (yt >= 0)
            {
               angle = Math.toDegrees(Math.acos(xt));
            }
            else
            {
               angle = 360 - Math.toDegrees(Math.acos(xt));
            }
         }
         else
         {
            if (yt >= 0)
            {
               angle = Math.toDegrees(Math.asin(yt));
            }
            else
            {
               angle = 360 + Math.toDegrees(Math.asin(yt));
            }
         }
         ((Graphics2D) g).draw(new Arc2D.Double(center.getX() - r, center.getY() - r, 2 * r, 2 * r, angle, lineArc, Arc2D.OPEN));
         if (start)
            drawArrow(g2d, thick, (int) x0, (int) y0, -(Math.toRadians(angle) - dir * Math.PI / 2));
         if (end)
            drawArrow(g2d, thick, (int) x1, (int) y1, -(Math.toRadians(angle + lineArc) + dir * Math.PI / 2));
      }
      g2d.setPaint(oldpaint);
      g2d.setStroke(old);
      g.setFont(oldfont);
   }

   private void drawArrow(Graphics2D g, int thick, int x, int y, double angle)
   {
      // The triangle's tip is at the origin and points along +x, with a base 10 wide and 10 back.
      int[] xPoints = {-10, 0, -10};
      int[] yPoints = {-5, 0, 5};
      Stroke old = g.getStroke();
      g.setStroke(new BasicStroke(thick, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
      // The translate and rotate are undone in reverse order, so the transform returns to its
      // prior state.
      g.translate(x, y);
      g.rotate(angle);
      Polygon p = new Polygon(xPoints, yPoints, 3);
      g.fillPolygon(p);
      g.drawPolygon(p);
      g.rotate(-angle);
      g.translate(-x, -y);
      g.setStroke(old);
   }

   private double findLineAngle(double x0, double y0, double x1, double y1)
   {
      // A vertical line returns π/2. Otherwise atan gives a value in (-π/2, π/2), and negatives
      // are shifted by π, so the result lies in [0, π).
      if (x1 - x0 == 0) return Math.PI / 2;
      double angle = Math.atan((y1 - y0) / (x1 - x0));
      if (angle < 0) angle += Math.PI;
      return angle;
   }

   /**
    * No background is filled for arrow lines.
    */
   @Override
   public void fillElementBackground(Graphics g, BaseElement element)
   {

   }
}
