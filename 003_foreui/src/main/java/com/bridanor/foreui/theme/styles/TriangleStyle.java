/*
 * Paints a triangle element from its three control points, each shifted by the element's bounds
 * origin. It builds a closed path of three edges with drawLineInPath, using the style's interval
 * and amplitude. It fills the path when the background opacity is positive and strokes it when the
 * border is enabled. Stroke, colour and paint are saved first and restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.List;

public class TriangleStyle extends BaseStyle {
	private static final long serialVersionUID = 1L;

	/**
	 * No triangle parameter is tied to a dependent target.
	 */
	@Override
	protected String getDependentTarget(String parameterName) {
		return null;
	}

	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext pc) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		Color oColor = g.getColor();
		Stroke oStroke = g2d.getStroke();
		Triangle mTriangle = (Triangle) element;
		Rectangle bounds = mTriangle.getRect();
		List controlPoints = element.getControlPoints();
		// Exactly three control points are needed; otherwise nothing is drawn and only the saved
		// state is restored.
		if (controlPoints != null && controlPoints.size() == 3) {
			// Parameters always come from the normal state, whatever the element's own state.
			BgBdParams bbParams = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, bounds, false, false, false);
			ControlPoint pm1 = (ControlPoint) controlPoints.get(0);
			ControlPoint pm2 = (ControlPoint) controlPoints.get(1);
			ControlPoint pm3 = (ControlPoint) controlPoints.get(2);
			// The border width is the larger of the element's thickness and the theme width.
			bbParams.borderWidth = Math.max(mTriangle.getBorderThickness(), bbParams.borderWidth);
			GeneralPath path = new GeneralPath();
			// Edges are added in the order point 1 to 2, 2 to 3, then 3 to 1, and closePath
			// finishes the outline.
			drawLineInPath(path, bounds.x + pm1.getX(), bounds.y + pm1.getY(), bounds.x + pm2.getX(),
					bounds.y + pm2.getY(), bbParams.interval, bbParams.amplitude, false);
			drawLineInPath(path, bounds.x + pm2.getX(), bounds.y + pm2.getY(), bounds.x + pm3.getX(),
					bounds.y + pm3.getY(), bbParams.interval, bbParams.amplitude, true);
			drawLineInPath(path, bounds.x + pm3.getX(), bounds.y + pm3.getY(), bounds.x + pm1.getX(),
					bounds.y + pm1.getY(), bbParams.interval, bbParams.amplitude, true);
			path.closePath();
			if (bbParams.bgOpacity > 0) {
				SwingUtil.setFillingPaint(g2d, bbParams.bgColor, bbParams.bgOpacity);
				g2d.fill(path);
			}
			if (mTriangle.isPaintBorder()) {
				// 0: solid, 1: dashed, 2: dotted
				switch (mTriangle.getStyle()) {
				case 0:
					g2d.setStroke(new BasicStroke(bbParams.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					break;
				case 1:
					// Dashed: dash and gap are each three times the border width; width 2 gives 6
					// on and 6 off.
					g2d.setStroke(new BasicStroke(bbParams.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
							0f, new float[] { bbParams.borderWidth * 3, bbParams.borderWidth * 3 }, 0.0f));
					break;
				case 2:
					// Dotted: zero-length dashes with round caps draw as dots one border width
					// across, spaced three widths apart. Any other style value keeps the current
					// stroke.
					g2d.setStroke(new BasicStroke(bbParams.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
							0, new float[] { 0, bbParams.borderWidth * 3 }, 0.0f));
					break;
				}
				g2d.setPaint(bbParams.borderColor);
				g2d.draw(path);
			}
		}
		g2d.setStroke(oStroke);
		g.setColor(oColor);
		g2d.setPaint(oldPaint);
	}
}
