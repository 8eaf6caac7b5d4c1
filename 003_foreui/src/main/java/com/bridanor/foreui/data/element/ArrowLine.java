/*
 * Models a line element whose two endpoints sit on the element rectangle, chosen by the arc trend,
 * and which is drawn as a circular arc spanning lineArc degrees between them. Two control points
 * are kept in the inherited controlPoints list, relative to the element's top-left corner and
 * inset by half the thickness; getControlPoints builds them lazily and rebuilds them after
 * copyFrom clears them. Dragging a point moves it in that local frame, and
 * updateElementByChangePoints then recomputes the element's position and size from the points'
 * bounding box. getActualBounds and getInsets both fit a circle through the endpoints to measure
 * how far the arc bulges, getActualBounds in the element's own coordinates and getInsets in the
 * local frame.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.util.CircleIntersection;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.enhance.DoubleInsets;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB writes the properties in this order, and the lineArc property is emitted under the element
 * name given on its getter.
 */
@XmlType(propOrder = { "lineArc", "arcTrend", "borderColor", "thickness",
        "style", "startArrowStyle", "endArrowStyle" })
public class ArrowLine extends BaseElement implements ColorfulBorderElement {
        private static final long serialVersionUID = 1L;

        // Central angle of the arc in degrees, passed as the Arc2D extent, so positive values
        // sweep counterclockwise on screen. Its sign also picks which circle intersection becomes
        // the center, and values near zero are treated as a straight line.
        private double lineArc;
        // Chooses which two points of the rectangle the line joins. updateControlPoints handles
        // the values 0 to 3 and adds no points for any other value.
        private int arcTrend;
        // These style values are only stored, copied and serialized in this class; no computation
        // here reads them.
        private int startArrowStyle;
        private int endArrowStyle;
        // Line width in pixels. Half of it, by integer division, insets the control points from
        // the edges, and it also sets the base margin in getBaseOffset.
        private int thickness;
        private int style;
        private Color borderColor;

        /** Make a new ArrowLine */
        public ArrowLine() {
                this.setThickness(1);
                this.setStyle(0);
                this.setArcTrend(0);
                // With 60° the arc radius equals the chord length, because sin(30°) is 0.5.
                this.setLineArc(60);
                this.setStartArrowStyle(1);
                this.setEndArrowStyle(1);
                this.changeWidth(100);
                this.changeHeight(100);
                this.setFillColor(Color.BLACK);
                this.setFillOpacity(255);
                this.setBorderColor(Color.BLACK);
        }

        @Override
        public void copyFrom(BaseElement source) {
                super.copyFrom(source);
                if (source instanceof ArrowLine) {
                        ArrowLine arrowLine = (ArrowLine) source;
                        this.setLineArc(arrowLine.getLineArc());
                        this.setArcTrend(arrowLine.getArcTrend());
                        this.setStartArrowStyle(arrowLine.getStartArrowStyle());
                        this.setEndArrowStyle(arrowLine.getEndArrowStyle());
                        this.setThickness(arrowLine.getThickness());
                        this.setStyle(arrowLine.getStyle());
                        this.setBorderColor(arrowLine.getBorderColor());
                        // Control points depend on the trend, size and thickness just copied, so
                        // emptying the list makes the next getControlPoints call rebuild them from
                        // the new values.
                        this.controlPoints.clear(); // force to update controlPoints
                }
        }

        /**
         * 曲线是不能被填充颜色的，所以此处返回false。
         */
        @Override
        public boolean canBeFilled() {
                return false;
        }

        @Override
        public boolean isNoBoundsElement() {
                return true;
        }

        @Override
        @XmlJavaTypeAdapter(ColorAdapter.class)
        public Color getBorderColor() {
                return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
                this.borderColor = borderColor;
        }

        public int getStyle() {
                return style;
        }

        public void setStyle(int style) {
                this.style = style;
        }

        public int getThickness() {
                return thickness;
        }

        public void setThickness(int thickness) {
                this.thickness = thickness;
        }

        public int getEndArrowStyle() {
                return endArrowStyle;
        }

        public void setEndArrowStyle(int endArrowStyle) {
                this.endArrowStyle = endArrowStyle;
        }

        public int getStartArrowStyle() {
                return startArrowStyle;
        }

        public void setStartArrowStyle(int startArrowStyle) {
                this.startArrowStyle = startArrowStyle;
        }

        @XmlElement(name = "arc")
        public double getLineArc() {
                return lineArc;
        }

        public void setLineArc(double lineArc) {
                this.lineArc = lineArc;
        }

        public int getArcTrend() {
                return arcTrend;
        }

        public void setArcTrend(int arcTrend) {
                this.arcTrend = arcTrend;
        }

        /**
         * 获得元素当前的实际边界（包括线的宽度、绘制曲线要击穿的边界等）。
         */
        @Override
        public Rectangle2D getActualBounds() {
                // For a near-straight line the result is simply the element rectangle. Otherwise
                // it is the bounding box of the fitted arc, which may reach beyond the rectangle.
                Rectangle2D r = new Rectangle2D.Double();
                double x = getX();
                double y = getY();
                double w = getWidth();
                double h = getHeight();
                double sx, sy, ex, ey;
                double mid_x = 0, mid_y = 0;
                double start_angle = 0;
                double lineSin = 0;

                // As with the control points, trend 0 runs across the middle from left to right,
                // trend 1 from the top-left corner to the bottom-right one, trend 3 down the middle
                // and every other trend from the top-right corner to the bottom-left one. The -1
                // makes the end the last pixel inside the width and height.
                if (getArcTrend() == 0) {
                        // -
                        sx = x;
                        sy = y + h / 2;
                        ex = x + w - 1;
                        ey = y + h / 2;
                } else if (getArcTrend() == 1) {
                        /* / */
                        sx = x;
                        sy = y;
                        ex = x + w - 1;
                        ey = y + h - 1;
                } else if (getArcTrend() == 3) {
                        // |
                        sx = x + w / 2;
                        sy = y;
                        ex = x + w / 2;
                        ey = y + h - 1;
                } else {
                        // \
                        sx = x + w - 1;
                        sy = y;
                        ex = x;
                        ey = y + h - 1;
                }

                // 如果lineSing太小了，就当作直线处理
                double q = Point.distance(sx, sy, ex, ey);
                // The radius follows from chord = 2·Rad·sin(|R|/2). For example, the defaults give
                // trend 0, width 100, q = 99 and R = 60, so Rad = 49.5 / 0.5 = 99.
                double R = getLineArc();
                // 弦长为q、圆心角为|R|°的圆弧的半径
                double Rad = (q / 2) / Math.sin(Math.toRadians(Math.abs(R) / 2));
                // q/Rad reduces to 2·sin(|R|/2), so this test ignores the chord length and passes
                // when |R| is below about 17.25° or above about 342.75°. A zero arc makes Rad
                // infinite and the ratio 0, so it also counts as straight; the default 60° gives a
                // ratio of 1 and takes the arc branch.
                if (Math.abs(q / Rad) < 0.3) {
                        r.setRect(x, y, w, h);

                } else {
                        // Any point at distance Rad from both endpoints can be the arc center, so
                        // two equal circles around the endpoints are intersected to get the two
                        // candidates.
                        CircleIntersection.Circle c1 = new CircleIntersection.Circle();
                        c1.center = new Point2D.Double(sx, sy);
                        c1.radius = Rad;

                        CircleIntersection.Circle c2 = new CircleIntersection.Circle();
                        c2.center = new Point2D.Double(ex, ey);
                        c2.radius = Rad;

                        Point2D.Double intersections[] = new Point2D.Double[] { new Point2D.Double(),
                                        new Point2D.Double() };

                        CircleIntersection.intersectCircles(new CircleIntersection.Circle[] { c1, c2 }, intersections);

                        Point2D.Double center = new Point2D.Double();

                        // The sign of the arc angle selects which candidate is used, putting the
                        // bulge on one side of the chord or the other. The order of the two
                        // candidates comes from CircleIntersection.
                        if (R > 0) {
                                center = intersections[0];
                        } else {
                                center = intersections[1];
                        }

                        // 开始点的坐标为(sx, sy)，以center为坐标原点，右侧为0°，逆时针增大，顺时针使用负数
                        // 算出来start_angle
                        double cos_angle = (sx - center.x) / Rad;
                        // Screen y grows downward, so the y difference is negated to get a sine in
                        // the counterclockwise sense that Arc2D angles use.
                        double sin_angle = ((-sy) + center.y) / Rad;

                        // The quadrant tests map the angle into [0, 360). For example, cos = -0.5
                        // and sin = -0.866 give 360 - 120 = 240°, while cos = 0.5 and sin = -0.866
                        // give 360 - 60 = 300°.
                        if (cos_angle < 0) {
                                if (sin_angle >= 0) {
                                        start_angle = Math.toDegrees(Math.acos(cos_angle));
                                } else {
                                        start_angle = 360 - Math.toDegrees(Math.acos(cos_angle));
                                }
                        } else {
                                if (sin_angle >= 0) {
                                        start_angle = Math.toDegrees(Math.asin(sin_angle));
                                } else {
                                        start_angle = 360 + Math.toDegrees(Math.asin(sin_angle));
                                }
                        }
                        // The arc is described by the full circle's bounding square plus a start
                        // angle and an extent. OPEN keeps its bounds to the curve itself, without
                        // a chord or pie segment.
                        Arc2D arc = new Arc2D.Double(center.x - Rad, center.y - Rad, 2 * Rad, 2 * Rad, start_angle,
                                        getLineArc(), Arc2D.OPEN);

                        Rectangle2D ar = arc.getBounds2D();
                        r.setRect(ar.getX(), ar.getY(), ar.getWidth(), ar.getHeight());
                }
                return r;
        }

        /**
         * 获得控制点。只有2个控制点。
         */
        @Override
        public List<ControlPoint> getControlPoints() {
                // The list is built lazily, so an empty list on a fresh element or after copyFrom
                // triggers a rebuild. Without an owner plot the rebuild does nothing and the empty
                // list is returned.
                List<ControlPoint> list = super.getControlPoints();
                if (list == null || list.size() == 0) {
                        updateControlPoints();
                        list = super.getControlPoints();
                }
                return list;
        }

        /**
         * 刷新控制点的位置。每当自身的位置属性（宽度、高度、线粗、方向等）更改的时候，就调用这个方法。
         */
        @Override
        public void updateControlPoints() {
                // Without an owner plot the existing list is left untouched.
                if (this.getOwnerPlot() == null) {
                        return;
                }

                // hw insets each point so that updateElementByChangePoints, which adds hw back,
                // restores the same rectangle. For example, a 100×100 element with thickness 4
                // gives hw = 2 and, for trend 0, the points (2, 50) and (97, 50).
                int hw = getThickness() / 2;
                // Only the width and height of this rectangle are used, since the points are
                // relative to the element's top-left corner.
                Rectangle r = getRect();

                List<ControlPoint> list = this.controlPoints;
                // The first point added is always the start and the second the end, and getInsets
                // reads them by that index.
                list.clear();
                switch (getArcTrend()) {
                case 0:
                        // 左侧中点控点：横向拉伸
                        list.add(new ControlPoint(hw, r.height / 2, "green"));
                        // 右侧中点控点：横向拉伸
                        list.add(new ControlPoint(r.width - 1 - hw, r.height / 2, "blue"));
                        break;
                case 1:
                        // 左上角控点：横、纵向拉伸
                        list.add(new ControlPoint(hw, hw, "green"));
                        // 右下角控点：横、纵向拉伸
                        list.add(new ControlPoint(r.width - 1 - hw, r.height - 1 - hw, "blue"));
                        break;
                case 2:
                        // 右上角控点：横、纵向拉伸
                        list.add(new ControlPoint(r.width - 1 - hw, hw, "green"));
                        // 左下角控点：横、纵向拉伸
                        list.add(new ControlPoint(hw, r.height - 1 - hw, "blue"));
                        break;
                case 3:
                        // 上方中点控点：纵向拉伸
                        list.add(new ControlPoint(r.width / 2, hw, "green"));
                        // 下方中点控点：纵向拉伸
                        list.add(new ControlPoint(r.width / 2, r.height - 1 - hw, "blue"));
                        break;
                }
        }

        /**
         * 拖动控制点的响应函数，改变控制点在元素中的位置，然后立即调用
         * {@link #updateElementByChangePoints()}，更改宽度、高度等自身属性。
         */
        @Override
        public void onDraggingControlPoint(ControlPoint pt, int x, int y) {
                // Does nothing without an owner plot or when the point is not in this element's
                // list.
                if (this.getOwnerPlot() == null || this.getControlPoints().indexOf(pt) < 0) {
                        return;
                }

                // 得到拖动后的当前坐标，是元素左上角为坐标原点的
                Rectangle owner = getRect();
                // Subtracting the rectangle's origin converts the incoming coordinates into the
                // local frame that the control points use.
                x -= owner.x;
                y -= owner.y;

                // 方向0只改横坐标，方向3只改纵坐标，其余两者都改
                switch (getArcTrend()) {
                case 0:
                        pt.setX(x);
                        break;
                case 3:
                        pt.setY(y);
                        break;
                default:
                        pt.setX(x);
                        pt.setY(y);
                        break;
                }

                // The element's geometry is recomputed right away from the moved point.
                this.updateElementByChangePoints();
        }

        /**
         * 根据控制点的位置，更新元素的横纵坐标、宽度、高度等自身属性。
         */
        @Override
        public void updateElementByChangePoints() {
                if (this.getOwnerPlot() == null) {
                        return;
                }

                // owner holds the position before the change, and the local minima are added to
                // it.
                Rectangle owner = this.getRect();
                int hw = getThickness() / 2;

                List<ControlPoint> list = this.getControlPoints();

                // Only exactly two points are handled; with any other count nothing changes.
                if (list == null || list.size() != 2) {
                        return;
                }

                // These sentinels start the bounding-box search. Because min and max are used
                // rather than point order, dragging one point past the other still gives a
                // positive size.
                int minX = 10000;
                int maxX = -10000;
                int minY = 10000;
                int maxY = -10000;
                for (ControlPoint pt : list) {
                        if (minX > pt.getX()) {
                                minX = pt.getX();
                        }
                        if (minY > pt.getY()) {
                                minY = pt.getY();
                        }
                        if (maxX < pt.getX()) {
                                maxX = pt.getX();
                        }
                        if (maxY < pt.getY()) {
                                maxY = pt.getY();
                        }
                }
                // Widening by hw undoes the inset from updateControlPoints. Points at x = 2 and 97
                // with hw = 2 give minX 0, maxX 99 and a width of 99 - 0 + 1 = 100, so the
                // rectangle is unchanged.
                minX -= hw;
                minY -= hw;
                maxX += hw;
                maxY += hw;

                // Trend 0 changes only the horizontal extent and trend 3 only the vertical one,
                // matching the coordinates that onDraggingControlPoint updates.
                switch (getArcTrend()) {
                case 0:
                        // 横向拉伸
                        moveX(owner.x + minX);
                        changeWidth(maxX - minX + 1);
                        break;
                case 3:
                        // 纵向拉伸
                        moveY(owner.y + minY);
                        changeHeight(maxY - minY + 1);
                        break;
                default:
                        // 横、纵向拉伸
                        moveX(owner.x + minX);
                        changeWidth(maxX - minX + 1);
                        moveY(owner.y + minY);
                        changeHeight(maxY - minY + 1);
                        break;
                }
        }

        /**
         * 曲线绘制时超出元素矩形的外边距，单位：像素。
         * 
         * @return 曲线绘制时超出元素矩形的外边距，单位：像素。
         */
        @Override
        public DoubleInsets getInsets() {
                // Each side starts at the base margin and grows by however far the arc's bounds
                // pass that side of the rectangle.
                double left = getBaseOffset();
                double top = getBaseOffset();
                double right = getBaseOffset();
                double bottom = getBaseOffset();
                Rectangle owner = this.getRect();
                // Zeroing the origin puts the rectangle in the control points' local frame, so its
                // far corner is (width, height).
                owner.y = 0;
                owner.x = 0;

                List<ControlPoint> list = this.getControlPoints();
                if (list == null || list.size() != 2) {
                        // Without two control points, for example when there is no owner plot,
                        // only the base margins are returned.
                        return new DoubleInsets(left, top, right, bottom);
                }
                // Index 0 is the start point and index 1 the end point, in the order
                // updateControlPoints adds them.
                ControlPoint cp_bl = list.get(0);
                ControlPoint cp_ur = list.get(1);

                double sx = (owner.x + cp_bl.getX());
                double sy = (owner.y + cp_bl.getY());
                double ex = (owner.x + cp_ur.getX());
                double ey = (owner.y + cp_ur.getY());

                double R = getLineArc();
                double start_angle = 0;

                // 如果lineSing太小了，就当作直线处理
                double q = Point.distance(sx, sy, ex, ey);
                // 弦长为q、圆心角为|R|°的圆弧的半径
                double Rad = (q / 2) / Math.sin(Math.toRadians(Math.abs(R) / 2));
                // This is the same straightness test as in getActualBounds; a near-straight line
                // adds nothing to the base margins.
                if (Math.abs(q / Rad) < 0.3) {
                } else {
                        CircleIntersection.Circle c1 = new CircleIntersection.Circle();
                        c1.center = new Point2D.Double(sx, sy);
                        c1.radius = Rad;

                        CircleIntersection.Circle c2 = new CircleIntersection.Circle();
                        c2.center = new Point2D.Double(ex, ey);
                        c2.radius = Rad;

                        Point2D.Double intersections[] = new Point2D.Double[] { new Point2D.Double(),
                                        new Point2D.Double() };

                        CircleIntersection.intersectCircles(new CircleIntersection.Circle[] { c1, c2 }, intersections);

                        Point2D.Double center = new Point2D.Double();

                        if (R > 0) {
                                center = intersections[0];
                        } else {
                                center = intersections[1];
                        }

                        // 开始点的坐标为(sx, sy)，以center为坐标原点，右侧为0°，逆时针增大，顺时针使用负数
                        // 算出来start_angle
                        double cos_angle = (sx - center.x) / Rad;
                        double sin_angle = ((-sy) + center.y) / Rad;

                        if (cos_angle < 0) {
                                if (sin_angle >= 0) {
                                        start_angle = Math.toDegrees(Math.acos(cos_angle));
                                } else {
                                        start_angle = 360 - Math.toDegrees(Math.acos(cos_angle));
                                }
                        } else {
                                if (sin_angle >= 0) {
                                        start_angle = Math.toDegrees(Math.asin(sin_angle));
                                } else {
                                        start_angle = 360 + Math.toDegrees(Math.asin(sin_angle));
                                }
                        }
                        // Unlike getActualBounds, this arc runs between the control points, which
                        // are inset by half the thickness, rather than between the rectangle's
                        // edge points.
                        Arc2D arc = new Arc2D.Double(center.x - Rad, center.y - Rad, 2 * Rad, 2 * Rad, start_angle, R,
                                        Arc2D.OPEN);

                        Rectangle2D ar = arc.getBounds2D();

                        // Each side adds only a positive overshoot. For example, an arc bound at y
                        // = -30 adds 30 to top, while bounds lying inside the rectangle add 0.
                        left += Math.max(0, owner.x - ar.getX());
                        top += Math.max(0, owner.y - ar.getY());
                        right += Math.max(0, ar.getMaxX() - owner.getMaxX());
                        bottom += Math.max(0, ar.getMaxY() - owner.getMaxY());

                }

                return new DoubleInsets(left, top, right, bottom);
        }

        public int getBaseOffset() {
                // The margin is at least 10 pixels, and from thickness 10 upward it is twice the
                // thickness; for example, thickness 4 gives 10 and thickness 12 gives 24.
                return getThickness() < 10 ? 10 : 2 * getThickness();
        }
}
