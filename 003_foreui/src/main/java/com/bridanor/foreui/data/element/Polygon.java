/*
 * Holds a polygon or polyline element as a list of points relative to the element's own origin,
 * with a flag for closing the shape. pack() shifts the points so the smallest x and y become 0,
 * moves the element by the same amount and sizes it to the point bounds. changeWidth and
 * changeHeight scale the points so that the shape stretches with the element. copyFrom clones
 * every point, and the inline editor receives the last click position through a single shared
 * static editor description.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(propOrder = { "paintBorder", "borderColor", "borderThickness", "style", "closed", "points" })
public class Polygon extends BaseElement implements ColorfulBorderElement, PaintBorderElement,
         ResizableBorderElement, LineStyleElement {
   private static final long serialVersionUID = 1L;
   private boolean paintBorder;
   private Color borderColor;
   private int borderThickness;
   private int style;
   private List<DoublePoint> points;
   private boolean closed;

   // A new polygon starts with no points, open, opaque white fill and a one-pixel border; the
   // second setBorderColor call replaces the first, so the border ends up dark gray.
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

   @Override
   public void copyFrom(BaseElement element) {
      super.copyFrom(element);
      if (element instanceof Polygon) {
         Polygon polygon = (Polygon)element;
         setPaintBorder(polygon.isPaintBorder());
         setBorderColor(polygon.getBorderColor());
         setBorderThickness(polygon.getBorderThickness());
         setStyle(polygon.getStyle());
         // Each point is cloned so that editing the copy's geometry cannot move the source's
         // points.
         List<DoublePoint> pointList = new ArrayList<DoublePoint>();
         for (DoublePoint point : polygon.getPoints()) {
            pointList.add(point.clone());
         }
         setPoints(pointList);
         setClosed(polygon.isClosed());
      }
   }

   @Override
   @XmlJavaTypeAdapter(value = ColorAdapter.class)
   public Color getBorderColor() {
      return borderColor;
   }

   @Override
   public void setBorderColor(Color borderColor) {
      this.borderColor = borderColor;
   }

   @Override
   public int getBorderThickness() {
      return borderThickness;
   }

   @Override
   public void setBorderThickness(int borderThickness) {
      this.borderThickness = borderThickness;
   }

   public boolean isClosed() {
      return closed;
   }

   public void setClosed(boolean closed) {
      this.closed = closed;
   }

   @Override
   public boolean isPaintBorder() {
      return paintBorder;
   }

   @Override
   public void setPaintBorder(boolean paintBorder) {
      this.paintBorder = paintBorder;
   }

   // In XML the points are nested as point elements inside a points wrapper.
   @XmlElementWrapper(name = "points")
   @XmlElement(name = "point")
   public List<DoublePoint> getPoints() {
      return points;
   }

   public void setPoints(List<DoublePoint> points) {
      this.points = points;
   }

   @Override
   @XmlElement(name = "lineStyle")
   public int getStyle() {
      return style;
   }

   @Override
   public void setStyle(int style) {
      this.style = style;
   }

   public int getPointsCount() {
      return points.size();
   }

   // The point is stored as given, not copied, and the bounds are not updated; call pack() to
   // recompute them.
   public void addPoint(DoublePoint point) {
      points.add(point);
   }

   /** Move the polygon to have its upper-left corner at (0, 0) and update its dimension. */
   public void pack() {
      double top = Double.MAX_VALUE;
      double left = Double.MAX_VALUE;
      double right = -Double.MAX_VALUE;
      double bottom = -Double.MAX_VALUE;
      // Finds the bounding box of all points; for example (10,20) and (30,50) give left 10, top
      // 20, right 30, bottom 50.
      for (DoublePoint point : points) {
         left = Math.min(point.getX(), left);
         top = Math.min(point.getY(), top);
         right = Math.max(point.getX(), right);
         bottom = Math.max(point.getY(), bottom);
      }
      // Update also all the geometries of the polygon
      for (DoublePoint point : points) {
         // Continuing the example, the points become (0,0) and (20,30).
         point.setLocation(point.getX() - left, point.getY() - top);
      }
      if (left != 0) {
         // The element moves by the amount the points moved, so the shape stays in place on
         // screen: x grows by 10 and y by 20.
         moveX(getX() + left);
      }
      if (top != 0) {
         moveY(getY() + top);
      }

      // Update dimension
      setWidth(right - left + 1);
      setHeight(bottom - top + 1);
   }

   @Override
   public InlineEditorInfo getInlineEditorInfo(int tx, int ty) {
      // Remember where the editor was invoked
      POLYGON_EDITOR_INFO.setLastX(tx);
      POLYGON_EDITOR_INFO.setLastY(ty);
      return POLYGON_EDITOR_INFO;
   }

   // -- Tricks to update geometry when width and height change ----

   /** This will update the geometry of the polygon.
    * <p>
    * {@inheritDoc} */
   @Override
   public void changeWidth(double width) {
      // The width is read back after the super call, so the factor uses the width actually stored
      // there.
      double oldWidth = getWidth();
      super.changeWidth(width);
      double newWidth = getWidth();

      if (newWidth != oldWidth) {
         // For example, going from width 100 to 150 gives a factor of 1.5, so a point at x 40
         // moves to x 60; y is untouched.
         double coef = newWidth / oldWidth;
         for (DoublePoint point : points) {
            point.setLocation(point.getX() * coef, point.getY());
         }
      }
   }

   /** This will update the geometry of the polygon.
    * <p>
    * {@inheritDoc} */
   @Override
   public void changeHeight(double height) {
      double oldHeight = getHeight();
      super.changeHeight(height);
      double newHeight = getHeight();

      // Only y is scaled, by newHeight / oldHeight, and nothing is done when the stored height did
      // not change.
      if (newHeight != oldHeight) {
         double coef = newHeight / oldHeight;
         for (DoublePoint point : points) {
            point.setLocation(point.getX(), point.getY() * coef);
         }
      }
   }

   @Override
   public List<Class<?>> getSupportedActionClasses() {
      // The action list from the base class is extended in place, adding opacity and background
      // color changes.
      List<Class<?>> result = super.getSupportedActionClasses();
      result.add(ChangeOpacityAction.class);
      result.add(ChangeBgColorAction.class);
      return result;
   }

   // ---------------------------------------------------

   private static final InlineEditorInfo POLYGON_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.PolygonEditor", //
            BUNDLE.getString("element.polygon.editor.description"), //
            BUNDLE.getString("element.polygon.editor.tip"));

}
