/*
 * Models a polygon element whose vertices are DoublePoint offsets relative to the element's own
 * position. Points are collected with addPoint, then pack fits the element's bounds to them.
 * changeWidth and changeHeight rescale the stored points whenever the applied size really changes,
 * so the shape stretches with the element. copyFrom rebuilds the point list from the source's
 * clone() results, and every Polygon hands out one shared inline editor descriptor.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * 多边形
 */
public class Polygon extends BaseElement
      implements ColorfulBorderElement, ResizableBorderElement, LineStyleElement {
   private static final long serialVersionUID = 1L;
   /**
    * Single static instance for all polygons, so each getInlineEditorInfo call overwrites the last
    * click position stored by the previous one.
    */
   private static final InlineEditorInfo POLYGON_EDITOR_INFO = new InlineEditorInfo(
         "com.bridanor.foreui.widget.plot_area.editor.PolygonEditor",
         BUNDLE.getString("element.polygon.editor.description"),
         BUNDLE.getString("element.polygon.editor.tip"));

   private boolean paintBorder;
   private Color borderColor;
   private int borderThickness;
   private int style;
   /**
    * The list is held by reference: setPoints stores the given list itself, and addPoint, pack and
    * the resize methods change its points in place.
    */
   private List<DoublePoint> points;
   private boolean closed;

   public Polygon() {
      setFillColor(Color.WHITE);
      setFillOpacity(255);

      setBorderColor(Color.GRAY);
      setMinimalWidth(5);
      setMinimalHeight(5);
      setPaintBorder(true);
      setBorderColor(Color.DARK_GRAY);
      setBorderThickness(1);
      setStyle(0);
      setPoints(new ArrayList<DoublePoint>());
      setClosed(false);
   }
   
   /**
    * Builds a new list from each point's clone() so this polygon does not end up holding the
    * source's list object.
    */
   public void copyFrom(BaseElement other) {
      super.copyFrom(other);
      if (other instanceof Polygon) {
         Polygon p = (Polygon)other;
         setPaintBorder(p.isPaintBorder());
         setBorderColor(p.getBorderColor());
         setBorderThickness(p.getBorderThickness());
         setStyle(p.getStyle());
         
         List<DoublePoint> point = new ArrayList<DoublePoint>();
         for (DoublePoint dp : p.getPoints()) {
            point.add(dp.clone());
         }
         setPoints(point);
         setClosed(p.isClosed());
      }
   }

   public Color getBorderColor() {
      return borderColor;
   }

   public void setBorderColor(Color borderColor) {
      this.borderColor = borderColor;
   }

   public int getBorderThickness() {
      return borderThickness;
   }

   public void setBorderThickness(int borderThickness) {
      this.borderThickness = borderThickness;
   }

   public boolean isClosed() {
      return closed;
   }

   public void setClosed(boolean closed) {
      this.closed = closed;
   }

   public boolean isPaintBorder() {
      return paintBorder;
   }

   public void setPaintBorder(boolean paintBorder) {
      this.paintBorder = paintBorder;
   }

   public List<DoublePoint> getPoints() {
      return points;
   }

   public void setPoints(List<DoublePoint> points) {
      this.points = points;
   }

   public int getStyle() {
      return style;
   }

   public void setStyle(int style) {
      this.style = style;
   }

   public int getPointsCount() {
      return points.size();
   }

   public void addPoint(DoublePoint pt) {
      points.add(pt);
   }

   /**
    * Finds the bounding box of the points and shifts every point so the smallest x and y become 0.
    * It then moves the element by that same offset so the shape stays in place, and sets the size
    * to the span plus one. Example: points (3,4) and (10,8) give l=3, t=4, r=10, b=8; the points
    * become (0,0) and (7,4), the element moves by 3 and 4, and the size becomes 8 by 5.
    */
   public void pack() {
      double l = Double.MAX_VALUE, t = Double.MAX_VALUE, r = -Double.MAX_VALUE, b = -Double.MAX_VALUE;
      for (DoublePoint p : points) {
         l = Math.min(p.getX(), l);
         t = Math.min(p.getY(), t);

         r = Math.max(p.getX(), r);
         b = Math.max(p.getY(), b);
      }

      for (DoublePoint p : points) {
         p.setLocation(p.getX() - l, p.getY() - t);
      }

      if (l != 0)
         moveX(getX() + l);
      if (t != 0)
         moveY(getY() + t);

      setWidth(r - l + 1);
      setHeight(b - t + 1);
   }

   public InlineEditorInfo getInlineEditorInfo(int x, int y) {
      POLYGON_EDITOR_INFO.setLastX(x);
      POLYGON_EDITOR_INFO.setLastY(y);
      return POLYGON_EDITOR_INFO;
   }
   
   /**
    * Reads the width back after the superclass call, since the applied width may differ from the
    * one asked for; points are scaled only when it actually changed. Example: width 100 to 150
    * gives rate 1.5, so a point at x 20 moves to x 30.
    */
   public void changeWidth(double width) {
      double w = getWidth();
      super.changeWidth(width);
      if (getWidth() != w) {
         width = getWidth();
         double rate = width / w;
         
         for (DoublePoint p : points) {
            p.setLocation(p.getX() * rate, p.getY());
         }
      }
   }
   
   /**
    * Same rule as changeWidth, applied to the height and the y coordinates only.
    */
   public void changeHeight(double height) {
      double h = getHeight();
      super.changeHeight(height);
      if (getHeight() != h) {
         height = getHeight();
         double rate = height / h;
         
         for (DoublePoint p : points) {
            p.setLocation(p.getX(), p.getY() * rate);
         }
      }
   }
   
   public List<Class> getSupportedActionClasses() {
      List<Class> classes = super.getSupportedActionClasses();
      classes.add(ChangeOpacityAction.class);
      classes.add(ChangeBgColorAction.class);
      return classes;
   }

}
