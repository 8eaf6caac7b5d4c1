/*
 * Draws an ArrowLine element inside its bounding box as a straight segment or a circular arc, with
 * optional filled arrowheads at either end. paintElement saves the colour, font and stroke,
 * applies the fill colour and opacity and a dash pattern chosen by style, and picks endpoints on
 * one diagonal of the box. A nearly flat arc is drawn as a line. Otherwise the centre comes from
 * intersecting two circles around the endpoints, and the start angle is derived from it before an
 * Arc2D is drawn. drawArrow and findLineAngle supply arrowhead geometry, and the saved state is
 * restored at the end.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.CircleIntersection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

public class ArrowLineRenderer extends BaseRenderer{

	protected String getLnfName() {
		return null;
	}

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		ArrowLine arrowLine = (ArrowLine) element;
		double left = arrowLine.getX();
		double top = arrowLine.getY();
		double width = arrowLine.getWidth();
		double height = arrowLine.getHeight();

		// The stroke returned here is put back at the end, after the style switch replaces it.
		Stroke oldStroke = BaseLnf.setStroke(getLnfName(), g, 1.0F);

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();

		Color color = element.getFillColor();
		// The Color constructor throws IllegalArgumentException unless the opacity is within
		// 0..255.
		Color lineColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), element.getFillOpacity());

		g.setColor(lineColor);

		int thickness = arrowLine.getThickness();
		boolean startFlag = arrowLine.getStartArrowStyle() > 0, endFlag = arrowLine.getEndArrowStyle() > 0;

		Graphics2D g2d = (Graphics2D) g;
		// Style 1 uses dashes and gaps of 3×thickness. Style 2 uses zero-length dashes, which
		// round caps turn into dots spaced 3×thickness apart. Any other value keeps the stroke set
		// above.
		switch (arrowLine.getStyle()) {
		case 0:// 实线
			g2d.setStroke(new BasicStroke(arrowLine.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
			break;
		case 1:// 虚线
			g2d.setStroke(new BasicStroke(arrowLine.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1,
					new float[] { arrowLine.getThickness() * 3, arrowLine.getThickness() * 3 }, 0));
			break;
		case 2:// 点线
			g2d.setStroke(new BasicStroke(arrowLine.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1,
					new float[] { 0, arrowLine.getThickness() * 3 }, 0));
			break;
		default:
			break;
		}

		double startX = 0, startY = 0, endX = 0, endY = 0;
		if (arrowLine.getArcTrend() == 0) {// 左上角到右下角
			startX = left;
			startY = top;
			// Subtracting 1 keeps the last pixel inside the width×height box.
			endX = left + width - 1;
			endY = top + height - 1;
		} else {// 右上角到左下角
			startX = left + width - 1;
			startY = top;
			endX = left;
			endY = top + height - 1;
		}

		double degree = arrowLine.getLineArc();// 弧的角度
		double symbol = Math.signum(degree); // 角度正负符号,1正数，0零，-1 负数

		double lineChord = Point.distance(startX, startY, endX, endY);// 弦长
		// Chord = 2r·sin(θ/2). Example: chord 100 and degree 60 give r = 50/sin30° = 100. A degree
		// of 0 makes r infinite, so the ratio below becomes 0 and a line is drawn.
		double radius = lineChord / 2 / Math.sin(Math.toRadians(Math.abs(degree) / 2)); // 公共半径,弧对应的半径

		// chord/radius = 2·sin(|θ|/2), so this holds for |degree| below about 17° or above about
		// 343°.
		boolean drawLine = Math.abs(lineChord / radius) < 0.3;// 弧线接近直线时，当直线看待
		if (drawLine) {// 当直线画
			g.drawLine((int) startX, (int) startY, (int) endX, (int) endY);

			if (startFlag)
				drawArrow(g2d, thickness, (int) startX, (int) startY, Math.PI + findLineAngle(startX, startY, endX, endY));// Math.PI
																															// 用来转换指向方向，因为这里以实际要求的角度为准
			if (endFlag)
				drawArrow(g2d, thickness, (int) endX, (int) endY, findLineAngle(startX, startY, endX, endY));
		} else {// 画圆弧

			CircleIntersection.Circle circle1 = new CircleIntersection.Circle();// 计算可能圆心坐标
			circle1.center = new Point2D.Double(startX, startY);
			circle1.radius = radius;
			CircleIntersection.Circle circle2 = new CircleIntersection.Circle();
			circle2.center = new Point2D.Double(endX, endY);
			circle2.radius = radius;
			Point2D.Double inter1 = new Point2D.Double();// 左圆心
			Point2D.Double inter2 = new Point2D.Double();// 右圆心
			CircleIntersection.Circle[] ciecleArr = { circle1, circle2 };// 两个以端点为圆心的圆
			Point2D.Double[] pointArr = { inter1, inter2 };// 两个交点即对应圆心
			CircleIntersection.intersectCircles(ciecleArr, pointArr);

			// Only nonzero degrees reach here, because zero takes the straight-line branch.
			Point2D.Double center = degree > 0 ? inter1 : inter2;// 根据正负号确定选之左圆心还是右圆心

			// Screen y grows downward, so it is negated to get counterclockwise Arc2D angles.
			// Example: a start point directly left of the centre gives cos −1 and sin 0, which is
			// 180°.
			double acos = (startX - center.x) / radius;
			double asin = (-startY + center.y) / radius;
			double startAngle = 0;// 所求的弧对应圆弧的起始角度

			// acos alone only covers 0–180°, so the sign of the sine picks the half.
			if (acos < 0) {// 第二、三象限，cos<0
				if (asin >= 0)
					startAngle = Math.toDegrees(Math.acos(acos));// 第二象限，S>=0
				else
					startAngle = 360 - Math.toDegrees(Math.acos(acos));// 第三象限，S<0

			} else {// 第一、四象限，cos>=0
				if (asin >= 0)
					startAngle = Math.toDegrees(Math.asin(asin));// 第一象限，S>=0
				else
					startAngle = 360 + Math.toDegrees(Math.asin(asin));// 第四象限，S<0
			}

			g2d.draw(new Arc2D.Double(center.x - radius, center.y - radius, radius * 2, radius * 2, startAngle, degree,
					Arc2D.OPEN));

			// The tangent at each end is the radius angle ±90°. It is negated because Graphics2D
			// rotation turns clockwise on screen.
			if (startFlag)// 画箭头
				drawArrow(g2d, thickness, (int) startX, (int) startY,
						-(Math.toRadians(startAngle) - symbol * Math.PI / 2)); // Math.PI 用来转换指向方向，因为这里以实际要求的角度为准
			if (endFlag)
				drawArrow(g2d, thickness, (int) endX, (int) endY,
						-(Math.toRadians(startAngle + degree) + symbol * Math.PI / 2));
		}

		g.setColor(oldColor);
		((Graphics2D) g).setStroke(oldStroke);
		g.setFont(oldFont);
	}

	private void drawArrow(Graphics2D g2d, int thickness, int x, int y, double arrowAngle) {
		int spread = 5;
		int length = 10;

		// The triangle's tip sits at the origin and points along +x, 10 long and 10 wide. The
		// rotation then aligns it with the line.
		int[] xPoints = { -length, 0, -length };
		int[] yPoints = { -spread, 0, spread };

		Stroke oldStroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));

		g2d.translate(x, y);
		g2d.rotate(arrowAngle);

		Polygon arrow = new Polygon(xPoints, yPoints, 3);
		g2d.fillPolygon(arrow);
		g2d.drawPolygon(arrow);

		// The rotation and translation are undone in reverse order so later drawing is not
		// displaced.
		g2d.rotate(-arrowAngle);
		g2d.translate(-x, -y);

		g2d.setStroke(oldStroke);

	}

	/**
	 * Returns a value in [0, π). A leftward-descending segment such as (10,0)→(0,10) gives
	 * atan(−1) + π = 3π/4, which points down-left.
	 */
	private double findLineAngle(double x1, double y1, double x2, double y2) {
		if (x2 - x1 == 0) {
			return Math.PI / 2;
		}

		double angle = Math.atan((y2 - y1) / (x2 - x1));
		if (angle < 0) { // 如果夹角<0
			angle += Math.PI;
		}
		return angle;
	}

	/**
	 * Nothing is filled; the element is drawn only by paintElement.
	 */
	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {

	}

}
