/*
 * Curve element defined by two end points and two control points, all stored relative to the
 * element's top-left corner. Four draggable handles are built lazily from those fields and are
 * cleared whenever the geometry changes, so the next getControlPoints call rebuilds them. Dragging
 * a handle writes its position back into the fields. Releasing a handle runs autoSize, which
 * refits the element's bounds to the curve and shifts the points so the curve keeps its place on
 * the plot.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.CubicCurve2D;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder fixes the order of the XML elements and must use the bean property names, so renaming
 * a getter or setter means editing this list too.
 */
@XmlType(propOrder={"borderColor", "thickness", "style", "p1x", "p1y", "cp1x", "cp1y", "cp2x", "cp2y", "p2x", "p2y"})
public class Bezier extends BaseElement implements ResizableBorderElement, LineStyleElement, ColorfulBorderElement {

	private static final long serialVersionUID = 1L;

	private int thickness;
	private int style;

	private Color borderColor;

	private double p1x;
	private double p1y;
	private double cp1x;
	private double cp1y;
	private double cp2x;
	private double cp2y;
	private double p2x;
	private double p2y;

	public Bezier() {
		super();
		setMinimalWidth(5);
		setMinimalHeight(5);

		setFillColor(Color.BLACK);
		setFillOpacity(255);
		setBorderColor(Color.BLACK);
		setThickness(1);
		setStyle(0);
		changeWidth(50);
		changeHeight(20);
		// This is integer division, so a thickness of 1 gives 0 and the end points touch the left
		// and right edges.
		int half_thickness = getThickness() / 2;
		p1x = half_thickness;
		// In the default shape the end points sit at mid-height on each side, and the two control
		// points sit at mid-width on the top and bottom edges, giving an S-shaped curve.
		p1y = getHeight() / 2;
		cp1x = getWidth() / 2;
		cp1y = 0;
		cp2x = getWidth() / 2;
		cp2y = getHeight();
		p2x = getWidth() - half_thickness;
		p2y = getHeight() / 2;
	}

	@Override
	public void copyFrom(BaseElement from) {
		super.copyFrom(from);
		if (from instanceof Bezier) {
			Bezier bezier = (Bezier) from;
			setThickness(bezier.getThickness());
			setStyle(bezier.getStyle());
			setBorderColor(bezier.getBorderColor());
			setP1x(bezier.getP1x());
			setP1y(bezier.getP1y());
			setCp1x(bezier.getCp1x());
			setCp1y(bezier.getCp1y());
			setCp2x(bezier.getCp2x());
			setCp2y(bezier.getCp2y());
			setP2x(bezier.getP2x());
			setP2y(bezier.getP2y());
			// Cleared so the handles are rebuilt from the copied coordinates instead of keeping
			// the old positions.
			controlPoints.clear();
		}
	}

	@XmlElement(name = "color")
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	@XmlTransient
	public int getBorderThickness() {
		return getThickness();
	}

	public void setBorderThickness(int thickness) {
		setThickness(thickness);
	}

	@XmlElement(name = "lineStyle")
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
	
	@Override
	public boolean canBeFilled() {
		return false;
	}

	@Override
	public boolean isNoBoundsElement() {
		return true;
	}
	
	@Override
	public List<ControlPoint> getControlPoints() {
		List<ControlPoint> points = super.getControlPoints();
		// Rebuilds the handles lazily after any step that cleared them.
		if(points == null || points.size() == 0) {
			updateControlPoints();
			points = super.getControlPoints();
		}
		return points;
	}
	/**
	 * 曲线主要就是四个控制点：左右两个端点，作为主控制点，中间灰色的是辅控制点，曲线是根据四个控制点生成的。
	 * 拖拽有两种，主控制点拖拽时，会自动同动移动临近的辅助点，来方便快速调整边。
	 * 辅助控制点拖拽时，只移动自身。
	 */
	@Override
	public void updateControlPoints() {

		// p1,cp1,cp2,p2
		if(controlPoints != null && controlPoints.size() == 0) {
			// Handles are added only to an existing empty list, in the order p1, cp1, cp2, p2,
			// which the drag and write-back code rely on by index; their coordinates are truncated
			// to int.
			controlPoints.add(new ControlPoint((int) p1x, (int) p1y, "green"));
			controlPoints.add(new ControlPoint((int) cp1x, (int) cp1y, "gray"));
			controlPoints.add(new ControlPoint((int) cp2x, (int) cp2y, "gray"));
			controlPoints.add(new ControlPoint((int) p2x, (int) p2y, "blue"));
		}
	}

	@Override
	public void onDraggingControlPoint(ControlPoint controlPoint, int x, int y) {
		Plot plot = this.getOwnerPlot();
		if(plot == null) return;

		List<ControlPoint> controlPoints = getControlPoints();

		int index = controlPoints.indexOf(controlPoint);
		if(index < 0) return;
		Rectangle rect = getRect();

		// Converts plot coordinates into the element-relative space that the handles use.
		x -= rect.x;
		y -= rect.y;

		// The delta is taken before the handle moves. For example, p1 at (0,10) dragged to the
		// rect origin plus (5,12) gives tx 5 and ty 2, so cp1 at (25,0) moves to (30,2).
		int tx = x - controlPoint.getX();
		int ty = y - controlPoint.getY();

		controlPoint.setX(x);
		controlPoint.setY(y);
		if(index == 0) {
			// [0]被拖拽，cp1会根据偏移自动变化（同时移动临近控制点）
			ControlPoint p2 = controlPoints.get(1);
			p2.setX(p2.getX() + tx);
			p2.setY(p2.getY() + ty);
		} else if(index == 3) {
			// [3]被拖拽，cp2会根据偏移自动变化（同时移动临近控制点）
			ControlPoint p4 = controlPoints.get(2);
			p4.setX(p4.getX() + tx);
			p4.setY(p4.getY() + ty);
		}

		// Copies the handles back into the fields, then clears the plot's render cache so the
		// curve is redrawn.
		updateElementByChangePoints();
		plot.clearRenderCacheForElement(this);
	}

	@Override
	public void stopDraggingControlPoint(ControlPoint controlPoint) {
		// Bounds are refit only when the drag ends, so during a drag the points may lie outside
		// the element's rectangle.
		autoSize();
	}

	@Override
	public void updateElementByChangePoints() {
		List<ControlPoint> controlPoints = getControlPoints();
		// Write-back is skipped unless all four handles exist.
		if(controlPoints != null && controlPoints.size() == 4) {
			ControlPoint point;
			point = controlPoints.get(0);
			p1x = point.getX();
			p1y = point.getY();
			point = controlPoints.get(1);
			cp1x = point.getX();
			cp1y = point.getY();
			point = controlPoints.get(2);
			cp2x = point.getX();
			cp2y = point.getY();
			point = controlPoints.get(3);
			p2x = point.getX();
			p2y = point.getY();
		}
	}

	public double getP1x() {
		return p1x;
	}

	public void setP1x(double p1x) {
		this.p1x = p1x;
	}

	public double getP1y() {
		return p1y;
	}

	public void setP1y(double p1y) {
		this.p1y = p1y;
	}

	public double getCp1x() {
		return cp1x;
	}

	public void setCp1x(double cp1x) {
		this.cp1x = cp1x;
	}

	public double getCp1y() {
		return cp1y;
	}

	public void setCp1y(double cp1y) {
		this.cp1y = cp1y;
	}

	public double getCp2x() {
		return cp2x;
	}

	public void setCp2x(double cp2x) {
		this.cp2x = cp2x;
	}

	public double getCp2y() {
		return cp2y;
	}

	public void setCp2y(double cp2y) {
		this.cp2y = cp2y;
	}

	public double getP2x() {
		return p2x;
	}

	public void setP2x(double p2x) {
		this.p2x = p2x;
	}

	public double getP2y() {
		return p2y;
	}
	
	public boolean hasSelectionMarks() {
		return false;
	}

	public void setP2y(double p2y) {
		this.p2y = p2y;
	}

	@Override
	public void autoSize() {
		// Integer bounds of the curve, measured in the element-relative space.
		Rectangle rect = new CubicCurve2D.Double(getP1x(), getP1y(),
				getCp1x(), getCp1y(),
				getCp2x(), getCp2y(),
				getP2x(), getP2y()).getBounds();
		double tx = rect.getX();
		double ty = rect.getY();
		// All points shift so the bounds start at (0,0), and the element moves by the same amount.
		// For example, a bounds x of -4 adds 4 to every x value and subtracts 4 from the element's
		// x, so the curve does not move on the plot.
		if (tx != 0) {
			p1x -= tx;
			cp1x -= tx;
			cp2x -= tx;
			p2x -= tx;
		}
		if(ty != 0) {
			p1y -= ty;
			cp1y -= ty;
			cp2y -= ty;
			p2y -= ty;
		}
		setX(getX() + tx);
		setY(getY() + ty);
		setWidth(rect.getWidth());
		setHeight(rect.getHeight());
		controlPoints.clear();
	}

	@Override
	public void changeHeight(double delta) {
		double oldHeight = getHeight();
		super.changeHeight(delta);
		// The scale ratio uses the old and new heights each reduced by one. For example, a height
		// going from 21 to 41 gives 2, so a p1y of 10 becomes 20.
		double d = (getHeight() - 1) / (oldHeight - 1);

		p1y *= d;
		p2y *= d;

		controlPoints.clear();
	}

	@Override
	public void changeWidth(double delta) {
		double oldWidth = getWidth();
		super.changeWidth(delta);
		// Uses the same ratio as changeHeight, here applied to the x values of the end points.
		double d = (getWidth() - 1) / (oldWidth - 1);

		p1x *= d;
		p2x *= d;

		controlPoints.clear();
	}

}
