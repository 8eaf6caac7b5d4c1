/*
 * Resize handle that stores position, size, fill, border colour and a shape code, and paints
 * itself centred on a selection point scaled by a zoom rate. Four static presets supply gradient
 * fills and border colours, chosen by name in the short constructor. paint builds the shape from
 * the stored bounds, fills it with the background paint through a utility, outlines it with the
 * border colour, and then restores the caller's paint.
 */
package com.bridanor.foreui.data.type;

import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.Serializable;

/**
 * handle of resize elements, records size and position of handle.
 * 
 */
public class ControlPoint implements Serializable, Cloneable {
   private static final long serialVersionUID = 1L;

   public static final LinearColor CONTROL_POINT_GREEN_BGCOLOR;
   public static final Color CONTROL_POINT_GREEN_BDCOLOR;

   public static final LinearColor CONTROL_POINT_BLUE_BGCOLOR;
   public static final Color CONTROL_POINT_BLUE_BDCOLOR;

   public static final LinearColor CONTROL_POINT_PURPLE_BGCOLOR;
   public static final Color CONTROL_POINT_PURPLE_BDCOLOR;

   public static final LinearColor CONTROL_POINT_RED_BGCOLOR;
   public static final Color CONTROL_POINT_RED_BDCOLOR;

   static {
      // Each preset is a two-stop gradient from a light tint at fraction 0 to a stronger tone at
      // 1. It ends at (4,4) inside a 5x5 region, the same size the short constructor gives a
      // handle.
      CONTROL_POINT_GREEN_BGCOLOR = new LinearColor();
      CONTROL_POINT_GREEN_BGCOLOR.setEnd(new Point(4, 4));
      CONTROL_POINT_GREEN_BGCOLOR.setBkRegion(new Rectangle(0, 0, 5, 5));
      CONTROL_POINT_GREEN_BGCOLOR.setColors(new Color[] { new Color(236, 255, 233), new Color(87, 255, 63) });
      CONTROL_POINT_GREEN_BGCOLOR.setFractions(new float[] { 0f, 1.0f });
      CONTROL_POINT_GREEN_BDCOLOR = new Color(5, 120, 0);

      CONTROL_POINT_BLUE_BGCOLOR = new LinearColor();
      CONTROL_POINT_BLUE_BGCOLOR.setEnd(new Point(4, 4));
      CONTROL_POINT_BLUE_BGCOLOR.setBkRegion(new Rectangle(0, 0, 5, 5));
      CONTROL_POINT_BLUE_BGCOLOR.setColors(new Color[] { new Color(236, 245, 255), new Color(102, 178, 255) });
      CONTROL_POINT_BLUE_BGCOLOR.setFractions(new float[] { 0f, 1.0f });
      CONTROL_POINT_BLUE_BDCOLOR = new Color(0, 79, 196);

      CONTROL_POINT_PURPLE_BGCOLOR = new LinearColor();
      CONTROL_POINT_PURPLE_BGCOLOR.setEnd(new Point(4, 4));
      CONTROL_POINT_PURPLE_BGCOLOR.setBkRegion(new Rectangle(0, 0, 5, 5));
      CONTROL_POINT_PURPLE_BGCOLOR.setColors(new Color[] { new Color(247, 238, 255), new Color(204, 151, 255) });
      CONTROL_POINT_PURPLE_BGCOLOR.setFractions(new float[] { 0f, 1.0f });
      CONTROL_POINT_PURPLE_BDCOLOR = new Color(98, 0, 196);

      CONTROL_POINT_RED_BGCOLOR = new LinearColor();
      CONTROL_POINT_RED_BGCOLOR.setEnd(new Point(4, 4));
      CONTROL_POINT_RED_BGCOLOR.setBkRegion(new Rectangle(0, 0, 5, 5));
      CONTROL_POINT_RED_BGCOLOR.setColors(new Color[] { new Color(255, 242, 242), new Color(255, 196, 196) });
      CONTROL_POINT_RED_BGCOLOR.setFractions(new float[] { 0f, 1.0f });
      CONTROL_POINT_RED_BDCOLOR = new Color(153, 0, 0);
   }

   // the top left position x of control point
   private int x;

   // the top left position y of control point
   private int y;

   // the width of control point
   private int width;

   // the height of control point
   private int height;

   // the bg Color of control point
   private Paint bgColor;

   // the bd Color of control point
   private Color bdColor;

   /**
    * tha handle shape, ie. round, triangle, rhombus and quadrilateral<br>
    * 0 stands for quadrilateral 1 stands for round 2 stands for triangle 3 stands for rhombus
    */
   private int shape;

   /**
    * Starts as a 5x5 square with a white fill and a dark gray border. The name is matched
    * case-insensitively, and an unknown name keeps these defaults. A null name throws
    * NullPointerException.
    */
   public ControlPoint(int x, int y, String color) {
      this(x, y, 5, 5, Color.WHITE, Color.DARK_GRAY, 0);
      if (color.equalsIgnoreCase("green")) {
         setBgColor(CONTROL_POINT_GREEN_BGCOLOR);
         setBdColor(CONTROL_POINT_GREEN_BDCOLOR);
      } else if (color.equalsIgnoreCase("blue")) {
         setBgColor(CONTROL_POINT_BLUE_BGCOLOR);
         setBdColor(CONTROL_POINT_BLUE_BDCOLOR);
      } else if (color.equalsIgnoreCase("purple")) {
         setBgColor(CONTROL_POINT_PURPLE_BGCOLOR);
         setBdColor(CONTROL_POINT_PURPLE_BDCOLOR);
      } else if (color.equalsIgnoreCase("red")) {
         setBgColor(CONTROL_POINT_RED_BGCOLOR);
         setBdColor(CONTROL_POINT_RED_BDCOLOR);
      }
   }

   /**
    * Shape codes follow the shape field: 0 square, 1 round, 2 triangle, 3 rhombus.
    */
   public ControlPoint(int x, int y, int width, int height, Paint bgColor, Color bdColor, int shape) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.bgColor = bgColor;
      this.bdColor = bdColor;
      this.shape = shape;
   }

   public Color getBdColor() {
      return bdColor;
   }

   public void setBdColor(Color bdColor) {
      this.bdColor = bdColor;
   }

   public Paint getBgColor() {
      return bgColor;
   }

   public void setBgColor(Paint bgColor) {
      this.bgColor = bgColor;
   }

   public int getHeight() {
      return height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public int getShape() {
      return shape;
   }

   public void setShape(int shape) {
      this.shape = shape;
   }

   public int getWidth() {
      return width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getX() {
      return x;
   }

   public void setX(int x) {
      this.x = x;
   }

   public int getY() {
      return y;
   }

   public void setY(int y) {
      this.y = y;
   }

   /**
    * Builds a new Rectangle on each call, so callers may change it freely.
    */
   public Rectangle getBounds() {
      return new Rectangle(this.x, this.y, this.width, this.height);
   }

   public void paint(Graphics gh, int selectX, int selectY, double zoomRate) {
      Rectangle r = getBounds();
      // Centres the handle on the selection point. The integer division happens before floor, so
      // for width 5 the offset is 2: x 0 with selectX 100 gives 98.
      r.x += selectX - Math.floor(r.width / 2);
      r.y += selectY - Math.floor(r.height / 2);
      // Only the position is scaled, and the compound assignment truncates to int: 98 at zoom 1.5
      // becomes 147. Width and height stay unscaled, so the handle keeps its size at any zoom.
      r.x *= zoomRate;
      r.y *= zoomRate;

      Shape shape = r;

      // Code 0 and any unlisted code keep the plain rectangle.
      switch (getShape()) {
         case 1: // round
            shape = new Ellipse2D.Float(r.x, r.y, r.width, r.height);
            break;
         case 2: // triangle
            Polygon tri = new Polygon();
            // The 0.67 factor is truncated to int: for height 5, hl is 3, so the apex sits at y+3
            // and the base corners at y+2.
            int hl = (int) (0.67f * r.height);
            tri.addPoint(r.x + r.width / 2, r.y + hl);
            tri.addPoint(r.x, r.y + r.height - hl);
            tri.addPoint(r.x + r.width - 1, r.y + r.height - hl);
            shape = tri;
            break;
         case 3: // rhombus
            Polygon rhombus = new Polygon();
            // The vertices are the midpoints of the four edges. The -1 on the right and bottom
            // keeps them inside the width and height that the outline covers.
            rhombus.addPoint(r.x + r.width / 2, r.y);
            rhombus.addPoint(r.x, r.y + r.height / 2);
            rhombus.addPoint(r.x + r.width / 2, r.y + r.height - 1);
            rhombus.addPoint(r.x + r.width - 1, r.y + r.height / 2);
            shape = rhombus;
            break;
      }

      Graphics2D g = (Graphics2D) gh;
      // Saves the caller's paint so it can be restored at the end, leaving the Graphics state as
      // it was found.
      Paint tmpPaint = g.getPaint();
      SwingUtil.setFillingPaint(g, bgColor, 255, r);
      // The fill comes before the outline so the border stroke is drawn on top of it.
      g.fill(shape);
      g.setPaint(bdColor);
      g.draw(shape);

      g.setPaint(tmpPaint);
   }
}
