/*
 * Paints a rectangle element with the base background-and-border routine. Before drawing, the
 * parameters read from the theme are overridden with the element's own settings. Each corner gets
 * the element's corner radius only where that corner is marked rounded. Each side gets the theme
 * border width only where that side is painted. The element's style number then picks a solid,
 * dashed or dotted stroke, and colour, stroke and paint are restored after drawing.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.background.BackgroundOpacity;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

public class RectangleStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;
	
	@Override
	protected String getDependentTarget(String sourceUniqueName) {
		return null;
	}
	
	@Override
	protected BaseParameter[] getDefaultParameters(){
		List<BaseParameter> list = new ArrayList<BaseParameter>();
		
		list.add(new BackgroundColor());
		list.add(new BackgroundOpacity());

		return list.toArray(new BaseParameter[list.size()]);
	}
	
	@Override
	public void paintElement(Graphics g, BaseElement elem, PaintContext context) {
		Graphics2D g2 = (Graphics2D)g;
		Paint curPaint = g2.getPaint();
		
		Rectangle rectangle = (Rectangle)elem;
		java.awt.Rectangle rect = rectangle.getRect();
		
		Color curColor = g.getColor();
		Stroke curStroke = g2.getStroke();
		
		// Parameters are always read in the normal state; the element's state is not consulted
		// here.
		BgBdParams bparams = getBgBdParameters(elem, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
		bparams.paintBorder = rectangle.isPaintBorder();
		bparams.radiusTopLeft = rectangle.isTopLeftRoundCornered() ? rectangle.getActualCornerRadius() : 0;
		bparams.radiusTopRight = rectangle.isTopRightRoundCornered() ? rectangle.getActualCornerRadius() : 0;
		bparams.radiusBottomLeft = rectangle.isBottomLeftRoundCornered() ? rectangle.getActualCornerRadius() : 0;
		bparams.radiusBottomRight = rectangle.isBottomRightRoundCornered() ? rectangle.getActualCornerRadius() : 0;
		
		// Unpainted sides get width 0. With border width 2 and only the top painted, borderTop is
		// 2 and the other three sides are 0.
		bparams.borderLeft = rectangle.isLeftBorderPainted() ? bparams.borderWidth : 0;
		bparams.borderTop = rectangle.isTopBorderPainted() ? bparams.borderWidth : 0;
		bparams.borderRight = rectangle.isRightBorderPainted() ? bparams.borderWidth : 0;
		bparams.borderBottom = rectangle.isBottomBorderPainted() ? bparams.borderWidth : 0;		
		
		// Style 0 draws a solid line. Style 1 draws dashes and gaps each three times the border
		// thickness. Style 2 draws zero-length dashes, which round caps render as dots. Any other
		// value leaves the current stroke in place.
		switch(rectangle.getStyle()){
		case 0:
			g2.setStroke(new BasicStroke(bparams.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			break;
		case 1:
			// With a border thickness of 2, the dashes and gaps are each 6 units long.
			g2.setStroke(new BasicStroke(bparams.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
					0f, new float[]{3*rectangle.getBorderThickness(), 3*rectangle.getBorderThickness()}, 0f));
			break;
		case 2:
			g2.setStroke(new BasicStroke(bparams.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
					0f, new float[]{0f, 3*rectangle.getBorderThickness()}, 0f));
			break;
		}
		drawBackgroundAndBorders(g, bparams);
		
		g.setColor(curColor);
		g2.setStroke(curStroke);
		g2.setPaint(curPaint);
	}
}
