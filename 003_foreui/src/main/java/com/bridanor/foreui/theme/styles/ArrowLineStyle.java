/*
 * Paints an arrow line as a straight segment or a circular arc between two end points that the arc
 * trend places inside the element rect, with optional arrowheads at either end. The stroke follows
 * the line style and the wider of thickness and border width, and drawing is clipped to the owner
 * plot. The signed lineArc, in degrees, sets how far the arc bends, and small angles fall back to
 * a straight line. Stroke, paint and clip are restored afterwards.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.util.CircleIntersection;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 箭头线和带箭头的圆弧
 *
 */
public class ArrowLineStyle extends BaseStyle {

    private static final long serialVersionUID = 1L;

    @Override
    protected String getDependentTarget(String stateId) {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext context) {
        ArrowLine al = (ArrowLine) element;
        Rectangle rect = element.getRect();

        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        Paint oldPaint = g2d.getPaint();

        // Set up the colors and line style.
        BgBdParams bbp = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
        bbp.borderWidth = Math.max(al.getThickness(), bbp.borderWidth);
        g2d.setColor(bbp.borderColor);

        // Restrict drawing to the bounds of the owner plot.
        Shape oldClip = g.getClip();
        Plot ownerPlot = element.getOwnerPlot();
        if (ownerPlot != null) {
            // The plot rectangle starts at 0,0 and is combined with the current clip through
            // getIntersectClip so lines and arrows stay within the owner plot.
            Shape ownerPlotClip = new Rectangle(0, 0, ownerPlot.getWidth(), ownerPlot.getHeight());
            Shape newClip = getIntersectClip(oldClip, ownerPlotClip);
            g.setClip(newClip);
        }

        // Any style value above 0 turns on the arrowhead at that end; the value does not change
        // the head's shape here.
        boolean startArrow = al.getStartArrowStyle() > 0;
        boolean endArrow = al.getEndArrowStyle() > 0;
        switch (al.getStyle()) {
            case 0: // solid
                g2d.setStroke(new BasicStroke(bbp.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
                break;
            case 1: { // dashed
                // Dash and gap are each three stroke widths, e.g. width 2 gives 6 on and 6 off;
                // line styles outside 0 to 2 keep the current stroke.
                float dash1[] = {3 * bbp.borderWidth, 3 * bbp.borderWidth};
                g2d.setStroke(new BasicStroke(bbp.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, dash1,
                        0.0f));
                break;
            }
            case 2: { // dotted
                // A zero-length dash with round caps draws one dot per period, three stroke widths
                // apart.
                float dash1[] = {0.0f, 3 * bbp.borderWidth};
                g2d.setStroke(new BasicStroke(bbp.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, dash1,
                        0.0f));
                break;
            }
        } // switch

        // 定义控制点.
        int margin = al.getThickness() / 2;
        // Points are inset by half the thickness so the stroke stays inside the rect; e.g. a
        // 100x40 rect, thickness 4 and trend 0 give (2,20) to (97,20). Trends outside 0 to 3 leave
        // the list empty, so nothing is drawn.
        List controlPointList = new ArrayList();
        int arcTrend = al.getArcTrend();
        switch (arcTrend) { // 根据弧的发展趋势定义控制点，供找出所在圆用.
            case 0: // left to right
                controlPointList.add(new ControlPoint(margin, rect.height / 2, "green"));
                controlPointList.add(new ControlPoint(rect.width - 1 - margin, rect.height / 2, "blue"));
                break;
            case 1: // top-left to bottom-right
                controlPointList.add(new ControlPoint(margin, margin, "green"));
                controlPointList.add(new ControlPoint(rect.width - 1 - margin, rect.height - 1 - margin, "blue"));
                break;
            case 2: // top-right to bottom-left
                controlPointList.add(new ControlPoint(rect.width - 1 - margin, margin, "green"));
                controlPointList.add(new ControlPoint(margin, rect.height - 1 - margin, "blue"));
                break;
            case 3: // top to bottom
                controlPointList.add(new ControlPoint(rect.width / 2, margin, "green"));
                controlPointList.add(new ControlPoint(rect.width / 2, rect.height - 1 - margin, "blue"));
                break;
        }

        // 绘制箭头线和圆弧.
        if (controlPointList != null && controlPointList.size() == 2) {
            ControlPoint cp1 = (ControlPoint) controlPointList.get(0);
            ControlPoint cp2 = (ControlPoint) controlPointList.get(1);
            double x1 = rect.x + cp1.getX();
            double y1 = rect.y + cp1.getY();
            double x2 = rect.x + cp2.getX();
            double y2 = rect.y + cp2.getY();

            double lineArc = al.getLineArc();
            double arcFlag = Math.signum(lineArc);
            double dis = Point.distance(x1, y1, x2, y2);
            // Chord length equals 2 r sin(|arc| / 2); e.g. a chord of 95 and a 90 degree arc give
            // r = 47.5 / sin 45° ≈ 67.2.
            double radius = dis / 2 / Math.sin(Math.toRadians(Math.abs(lineArc) / 2));			// 利用正弦运算求出半径.
            // dis / radius equals 2 sin(|arc| / 2), so arcs under about 17 degrees are drawn
            // straight; lineArc 0 makes the radius infinite and the ratio 0.
            boolean isStraighLine = Math.abs(dis / radius) < 0.3;								// 当圆弧两端点的直线距离小于半径的某一比例时.
            if (isStraighLine) {	// 所画的圆弧近似于一条直线.
                drawLine(g2d, bbp, (int) x1, (int) y1, (int) x2, (int) y2);

                if (startArrow) {
                    // Adding pi turns the head back along the line so it points out of the start
                    // point.
                    double angle1 = findLineAngle(x1, y1, x2, y2) + Math.PI; // Pi: 画箭头线或便于箭头和圆弧的连接.
                    drawArrow(g2d, bbp.borderWidth, (int) x1, (int) y1, angle1);
                }

                if (endArrow) {
                    double angle2 = findLineAngle(x1, y1, x2, y2);
                    drawArrow(g2d, bbp.borderWidth, (int) x2, (int) y2, angle2);
                }
            } else {
                // 用求两圆交叉点的方法检索出所在圆的圆心(一条弦的两端点必定在同一圆上, 且半径也相同).
                CircleIntersection.Circle circle1 = new CircleIntersection.Circle();
                // Both end points lie on the arc's circle, so its centre is one of the two
                // intersections of equal-radius circles drawn around them.
                circle1.center = new Point2D.Double(x1, y1);
                circle1.radius = radius; // 弧的半径.
                CircleIntersection.Circle circle2 = new CircleIntersection.Circle();
                circle2.center = new Point2D.Double(x2, y2);
                circle2.radius = radius; // 弧的半径.
                CircleIntersection.Circle c[] = new CircleIntersection.Circle[]{circle1, circle2};
                // points: 相交点.
                Point2D.Double points[] = {new Point2D.Double(), new Point2D.Double()};
                CircleIntersection.intersectCircles(c, points);
                // A positive lineArc takes the first intersection and a negative one the second;
                // the sign also sets the direction of the sweep.
                int centerIndex = (lineArc > 0) ? 0 : 1; // 找出所在圆的圆心.
                Point2D.Double center = points[centerIndex];

                double tmpCos = (x1 - center.x) / radius;
                double tmpSin = (y1 - center.y) / radius;
                tmpSin = -tmpSin; // Y坐标轴正方向朝下将导致起始角度的Sin运算符号取反.
                double startDegrees = 0; // 0度为正X轴正方向, 角度的正数方向为逆时针.
                // Quadrant selection yields a start angle in [0, 360); e.g. a start point straight
                // left of the centre gives cos -1 and 180 degrees, and one straight below it on
                // screen gives sin -1 and 360 - 90 = 270.
                if (tmpCos < 0.0) {
                    if (tmpSin >= 0) {
                        startDegrees = Math.toDegrees(Math.acos(tmpCos));
                    } else { // tmpSin<0.
                        startDegrees = 360 - Math.toDegrees(Math.acos(tmpCos));
                    }
                } else { // tmpCos>=0.
                    if (tmpSin >= 0) {
                        startDegrees = Math.toDegrees(Math.asin(tmpSin));
                    } else { // tmpSin<0.
                        startDegrees = 360 + Math.toDegrees(Math.asin(tmpSin));
                    }
                }

                // 角度从起始角度开始, 大于或小于终止角度: 在180度的范围内, 0度只出现一次.
                double arcDegrees = lineArc;
                // Arc2D measures angles counterclockwise on screen from the positive x axis, and a
                // positive extent sweeps counterclockwise, which is why the sine was negated
                // above.
                g2d.draw(new Arc2D.Double(center.x - radius, center.y - radius, radius * 2, radius * 2, startDegrees, arcDegrees, Arc2D.OPEN));

                // 画箭头.
                if (startArrow) {
                    // The tangent at an arc end is the radius direction plus or minus 90 degrees;
                    // at the start it is turned against the sweep so the head points away from the
                    // arc.
                    double angle1 = Math.toRadians(startDegrees) - arcFlag * Math.PI / 2.0; // PI/2:
                    // 画箭头或便于箭头和圆弧的连接.
                    drawArrow(g2d, bbp.borderWidth, (int) x1, (int) y1, -angle1);
                }
                if (endArrow) {
                    // At the end the tangent follows the sweep; the angle is negated when passed
                    // because Graphics2D rotation is clockwise on screen while these angles run
                    // counterclockwise.
                    double angle2 = Math.toRadians(startDegrees + arcDegrees) + arcFlag * Math.PI / 2.0;
                    drawArrow(g2d, bbp.borderWidth, (int) x2, (int) y2, -angle2);
                }
            }
        }

        // Restore the old color, line style and clipping region.
        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);
        g.setClip(oldClip);
    }

    /**
     * 在箭线起始端, 绘制箭头.
     *
     * @param x     线的起始端, 即箭头顶点的坐标.
     * @param angle 角度.
     */
    private void drawArrow(Graphics2D g2d, int borderWidth, int x, int y, double angle) {
        // Head shape with its tip at the origin pointing along +x, 10 long and 10 wide, so angle 0
        // points it to the right.
        int arrowX[] = {-10, 0, -10};
        int arrowY[] = {-5, 0, 5};
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        // Translating then rotating puts the tip on (x, y) facing angle; the polygon is filled and
        // then outlined with the stroke width, which enlarges it for thick lines.
        g2d.translate(x, y);
        g2d.rotate(angle);
        Polygon arrow = new Polygon(arrowX, arrowY, 3);
        g2d.fillPolygon(arrow);
        g2d.drawPolygon(arrow);
        // Undone in reverse order to bring the transform back before the stroke is restored.
        g2d.rotate(-angle);
        g2d.translate(-x, -y);
        g2d.setStroke(oldStroke);
    }

    /**
     * 找出线的倾斜角.
     *
     * @param x1 直线起始点X坐标.
     * @param y1 直线起始点Y坐标.
     * @param x2 直线终止点X坐标.
     * @param y2 直线终止点Y坐标.
     * @return 返回线的倾斜角, 单位为弧度.
     */
    private double findLineAngle(double x1, double y1, double x2, double y2) {
        // A vertical line returns pi/2, straight down on screen.
        if (x2 - x1 == 0)
            return Math.PI / 2;

        double tgTheta = (y2 - y1) / (x2 - x1); // Y坐标轴正方向朝下将导致倾斜的方向与笛卡儿坐标系相反.
        double theta = Math.atan(tgTheta);
        // atan gives (-pi/2, pi/2), and adding pi to negatives folds the result into [0, pi), a
        // direction whose screen y does not decrease; e.g. slope -1 gives -pi/4, returned as
        // 3pi/4, down and to the left. With a rect larger than the thickness both ways, each of
        // the four trends puts the second point at or below the first, so this is the true
        // direction.
        if (theta < 0)
            theta += Math.PI; // 角度的正数方向为逆时针.
        return theta;
    }
}
