/*
 * Draws a line element as one straight segment across its rectangle, in one of four orientations.
 * Endpoints are computed relative to the rectangle and inset by half the thickness, matching the
 * half-width that round caps extend past each end. A solid, dashed or dotted stroke is then built
 * from the wider of the thickness and the style's border width, and the segment is drawn in the
 * border color. The saved stroke, color and paint are restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

public class LineStyle extends BaseStyle {
	private static final long serialVersionUID = 1L;

	@Override
	protected String getDependentTarget(String state) {
		return null;
	}

	//
	// drawing interface
	//
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext ctx) {
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		Color oldColor = g.getColor();
		Stroke oldStroke = g2d.getStroke();
		
		Line el = (Line)element;
		Rectangle rect = el.getRect();

		// For example, thickness 4 gives padding 2, so a horizontal line in a 100×20 rect runs
		// from (2,10) to (97,10).
		int padding = el.getThickness() / 2;
		List<ControlPoint> coords = new ArrayList<ControlPoint>();
		switch (el.getType()) {
		case 0: // horizontal
			coords.add(new ControlPoint(padding, rect.height / 2, "green"));
			coords.add(new ControlPoint(rect.width - 1 - padding, rect.height / 2, "blue"));
			break;
		case 1: // top-left to bottom-right
			coords.add(new ControlPoint(padding, padding, "green"));
			coords.add(new ControlPoint(rect.width - 1 - padding, rect.height - 1 - padding, "blue"));
			break;
		case 2: // top-right to bottom-left
			coords.add(new ControlPoint(rect.width - 1 - padding, padding, "green"));
			coords.add(new ControlPoint(padding, rect.height - 1 - padding, "blue"));
			break;
		case 3: // vertical
			coords.add(new ControlPoint(rect.width / 2, padding, "green"));
			coords.add(new ControlPoint(rect.width / 2, rect.height - 1 - padding, "blue"));
			break;
		// An unknown type leaves coords empty, so the size check below skips drawing and only the
		// restore runs.
		default:
		}
		
		if (coords != null && coords.size() == 2) {

			BgBdParams bgbdParams = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);

			ControlPoint p1, p2;
			p1 = coords.get(0);
			p2 = coords.get(1);
			// The stroke uses the larger width. For example, thickness 1 with a style border width
			// of 2 draws at 2.
			bgbdParams.borderWidth = Math.max(el.getThickness(), bgbdParams.borderWidth);
			// Any other style value keeps whatever stroke the graphics already has.
			switch (el.getStyle()) {
			case 0: // solid
				g2d.setStroke(new BasicStroke(bgbdParams.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				break;
			case 1: // dashed
				g2d.setStroke(new BasicStroke(bgbdParams.borderWidth, BasicStroke.CAP_ROUND,
		        			BasicStroke.JOIN_ROUND, 0, new float[]{bgbdParams.borderWidth * 3, bgbdParams.borderWidth * 3}, 0));
				break;
			case 2: // dotted
				g2d.setStroke(new BasicStroke(bgbdParams.borderWidth, BasicStroke.CAP_ROUND,
		        			BasicStroke.JOIN_ROUND, 0, new float[]{0, bgbdParams.borderWidth * 3}, 0));
				break;
			}
			g.setColor(bgbdParams.borderColor);
			// Control points are relative to the rectangle, so its origin is added before drawing.
			drawLine(g2d, bgbdParams, rect.x + p1.getX(), rect.y + p1.getY(), rect.x + p2.getX(), rect.y + p2.getY());
		}

		// restore environment
		g2d.setStroke(oldStroke);
		g.setColor(oldColor);
		g2d.setPaint(oldPaint);
	}

}
