/*
 * Models a straight line element drawn inside its bounding box in one of four orientations, chosen
 * by type. Its two endpoints are kept as control points in coordinates relative to the element's
 * origin. getControlPoints builds them lazily from the bounds and thickness. Dragging one point
 * moves it within the orientation's allowed axis, and updateElementByChangePoints then moves and
 * resizes the element so the box encloses both ends again. The rebuild, the drag handling and the
 * resize each do nothing while the element has no owning plot.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.type.ControlPoint;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

/**
 * 图元：线条
 *
 */
public class Line extends BaseElement implements LineStyleElement, ColorfulBorderElement {
	private static final long serialVersionUID = 1L;
	private int type;	// 线条类型：0—横线，1—' \ '右斜线，2—' / '左斜线，3—竖线。
	private int thickness;
	private int style;
	private Color borderColor;

	public Line() {
		setMinimalWidth(5);
		setMinimalHeight(5);
		setFillColor(Color.BLACK);
		setFillOpacity(255);
		setBorderColor(Color.BLACK);
		setType(0);
		setThickness(1);
		setStyle(0);
		changeWidth(50);
		changeHeight(20);
	}
	
	@Override
	public void copyFrom(BaseElement fromElement) {
		super.copyFrom(fromElement);
		if (fromElement instanceof Line) {
			Line toCopy = (Line) fromElement;
			setType(toCopy.getType());
			setThickness(toCopy.getThickness());
			setStyle(toCopy.getStyle());
			setBorderColor(toCopy.getBorderColor());
			// The points are dropped rather than copied, so getControlPoints rebuilds them on next
			// use from the copied type and thickness and this element's size.
			controlPoints.clear();
		}
	}

	@Override
	public Color getBorderColor() {
		return borderColor;
	}

	@Override
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * 线条类型。<br>
	 * 取值范围：
	 *  <ul>
	 *  	<li>0  - 横线</li>
	 *  	<li>1  - ‘\’右斜线</li>
	 *  	<li>2  - ‘/’左斜线</li>
	 *  	<li>3  - 竖线</li>
	 *  </ul>
	 * @return 线条类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置线条类型。<br>
	 * 取值范围：
	 *  <ul>
	 *  	<li>0  - 横线</li>
	 *  	<li>1  - ‘\’右斜线</li>
	 *  	<li>2  - ‘/’左斜线</li>
	 *  	<li>3  - 竖线</li>
	 *  </ul>
	 * @param type 线条类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 线条粗细。<br>
	 * 取值：线条粗细px值，默认值：1
	 * @return 线条粗细
	 */
	public int getThickness() {
		return thickness;
	}

	/**
	 * 设置线条粗细（px值）。<br>
	 * @param thickness 线条粗细
	 */
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * 线条形状类型<br>
	 * @return 线条形状类型
	 */
	@Override
	public int getStyle() {
		return style;
	}

	/**
	 * 设置线条形状类型
	 * @param style 线形样式
	 */
	@Override
	public void setStyle(int style) {
		this.style = style;
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#canBeFilled()
	 */
	@Override
	public boolean canBeFilled() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#isNoBoundsElement()
	 */
	@Override
	public boolean isNoBoundsElement() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getControlPoints()
	 */
	@Override
	public List<ControlPoint> getControlPoints() {
		List<ControlPoint> result = super.getControlPoints();
		// An empty list triggers a rebuild. Without an owning plot the rebuild does nothing, and
		// the empty list is returned.
		if (result == null || result.size() == 0) {
			updateControlPoints();
			result = super.getControlPoints();
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#updateControlPoints()
	 */
	@Override
	public void updateControlPoints() {
		Plot ownerPlot = getOwnerPlot();
		if (ownerPlot != null) {
			// Each endpoint is inset by half the thickness, rounded down. For a 50 by 20
			// horizontal line of thickness 4, the points are (2,10) and (47,10); at thickness 1
			// the inset is 0, giving (0,10) and (49,10).
			int shifting = getThickness() / 2;
			Rectangle elementBounds = getRect();
			List<ControlPoint> controlPoints = this.controlPoints;
			// The list is cleared in place before refilling. A type outside 0 to 3 matches no case
			// and leaves the list empty.
			controlPoints.clear();
			switch (getType()) {
			case 0:	// 横线
				// In every orientation the first endpoint is tagged green and the second blue.
				ControlPoint pL = new ControlPoint(shifting, elementBounds.height / 2, "green");
				controlPoints.add(pL);
				ControlPoint pR = new ControlPoint(elementBounds.width - 1 - shifting, elementBounds.height / 2, "blue");
				controlPoints.add(pR);
				break;

			case 1:	// '\'右斜线
				ControlPoint pTLB = new ControlPoint(shifting, shifting, "green");
				controlPoints.add(pTLB);
				ControlPoint pBRB = new ControlPoint(elementBounds.width - 1 - shifting, elementBounds.height - 1 - shifting, "blue");
				controlPoints.add(pBRB);
				break;

			case 2:	// '/'左斜线
				ControlPoint pTRG = new ControlPoint(elementBounds.width - 1 - shifting, shifting, "green");
				controlPoints.add(pTRG);
				ControlPoint pBLB = new ControlPoint(shifting, elementBounds.height - 1 - shifting, "blue");
				controlPoints.add(pBLB);
				break;

			case 3:	// 竖线
				ControlPoint pTV = new ControlPoint(elementBounds.width / 2, shifting, "green");
				controlPoints.add(pTV);
				ControlPoint pBV = new ControlPoint(elementBounds.width / 2, elementBounds.height - 1 - shifting, "blue");
				controlPoints.add(pBV);
				break;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#onDraggingControlPoint(com.bridanor.foreui.data.type.ControlPoint, int, int)
	 */
	@Override
	public void onDraggingControlPoint(ControlPoint controlPoint,
			int xOnPlotArea, int yOnPlotArea) {
		Plot ownerPlot = getOwnerPlot();
		if (ownerPlot != null) {
			List<ControlPoint> controlPoints = getControlPoints();
			int currentIndex = controlPoints.indexOf(controlPoint);
			// A point not found in the current list is ignored, and the element stays as it is.
			if (currentIndex >= 0) {
				Rectangle elementBounds = getRect();
				// Plot coordinates are converted to the element-relative form the control points
				// use.
				int relativeX = xOnPlotArea - elementBounds.x;
				int relativeY = yOnPlotArea - elementBounds.y;
				switch (getType()) {
				// A horizontal line only moves its point sideways and a vertical one only up or
				// down, so neither changes orientation; the two diagonal types move both
				// coordinates.
				case 0:
					controlPoint.setX(relativeX);
					break;
					
				case 3:
					controlPoint.setY(relativeY);
					break;

				default:
					controlPoint.setX(relativeX);
					controlPoint.setY(relativeY);
					break;
				}
				updateElementByChangePoints();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#updateElementByChangePoints()
	 */
	@Override
	public void updateElementByChangePoints() {
		Plot ownerPlot = getOwnerPlot();
		if (ownerPlot != null) {
			Rectangle elementBounds = getRect();
			int shifting = getThickness() / 2;
			List<ControlPoint> controlPoints = getControlPoints();
			// Exactly two endpoints are required; any other count, including an empty list when no
			// plot exists, leaves the element unchanged.
			if (controlPoints != null && controlPoints.size() == 2) {
				// The sentinels start at ±10000 so that the first point replaces them on both
				// sides.
				int minX = 10000;
				int minY = 10000;
				int maxX = -10000;
				int maxY = -10000;
				for (ControlPoint currentPoint : controlPoints) {
					if (minX > currentPoint.getX()) {
						minX = currentPoint.getX();
					}
					if (minY > currentPoint.getY()) {
						minY = currentPoint.getY();
					}
					if (maxX < currentPoint.getX()) {
						maxX = currentPoint.getX();
					}
					if (maxY < currentPoint.getY()) {
						maxY = currentPoint.getY();
					}
				}
				// The span is padded by the same half thickness used when placing the points, so
				// rebuilding from unmoved points gives back the same box. With thickness 4, the
				// points (2,10) and (47,10) give minX 0 and maxX 49, so x is unchanged and the
				// width stays 50.
				minX -= shifting;
				minY -= shifting;
				maxX += shifting;
				maxY += shifting;
				switch (getType()) {
				case 0:
					// minX is relative, so it is added to the current x. Dragging the left end of
					// that example to -5 gives minX -7 and maxX 49, which moves the element 7 px
					// left and makes it 57 wide.
					moveX(elementBounds.x + minX);
					changeWidth(maxX - minX + 1);
					break;
					
				// For a vertical line only the vertical position and height are recalculated,
				// matching the drag rule that moves only y.
				case 3:
					moveY(elementBounds.y + minY);
					changeHeight(maxY - minY + 1);
					break;

				// Both diagonal types recompute position and size on both axes.
				default:
					moveX(elementBounds.x + minX);
					changeWidth(maxX - minX + 1);
					moveY(elementBounds.y + minY);
					changeHeight(maxY - minY + 1);
					break;
				}
			}
		}
	}
}
