/*
 * Paints an ellipse element with a filled background and an optional solid, dashed or dotted
 * outline. The background color and opacity are its only default parameters. paintElement always
 * reads the normal state, lets the element decide whether a border is drawn, and restores the
 * color, paint and stroke afterwards.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.background.BackgroundOpacity;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

public class EllipseStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;
	
	
	@Override
	protected String getDependentTarget(String paramTarget) {
		return null;
	}

	
	/**
	 * Create default parameters.
	 * @return
	 */
	@Override
	protected BaseParameter[] getDefaultParameters() {
		List<BaseParameter> paramList = new ArrayList<BaseParameter>();
		paramList.add(new BackgroundColor());
		paramList.add(new BackgroundOpacity());
		return paramList.toArray(new BaseParameter[paramList.size()]);
	}
	

	/**
	 * Paint ellipse.
	 * @param g
	 * @param element
	 * @param context
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		Graphics2D g2d = (Graphics2D) g;
		Paint prePaint = g2d.getPaint();
		Ellipse ellp = (Ellipse) element;
		Rectangle rect = ellp.getRect();
		Color preColor = g.getColor();
		Stroke preStroke = g2d.getStroke();
		
		//------ Paint background and border ------
		BgBdParams params = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
		// The element's own flag replaces whatever the theme said about drawing a border.
		params.paintBorder = ellp.isPaintBorder();
		int borderWidth = params.borderWidth;
		int bgOpacity = params.bgOpacity;
		if (params.paintBorder || bgOpacity > 0) {
			// Paint background.
			if (bgOpacity > 0) {
				SwingUtil.setFillingPaint(g2d, params.bgColor, bgOpacity);
				// The fill is pulled in by half the border width on each side, using integer
				// division. A border width of 3 gives an inset of 1 and shrinks the width and
				// height by 2. This keeps the fill under the stroke's centerline.
				g.fillOval(rect.x + borderWidth / 2, rect.y + borderWidth / 2, rect.width - borderWidth / 2 * 2, rect.height - borderWidth / 2 * 2);
			}
			
			// Paint border.
			if (params.paintBorder) {
				g.setColor(params.borderColor);
				// Border style: 0 solid, 1 dotted, 2 spaced.
				switch (ellp.getStyle()) {
				case 0:
					// Style 0 is a continuous line with round caps and joins.
					g2d.setStroke(new BasicStroke(params.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					break;
				case 1:
					// Style 1 uses dashes and gaps of three times the element's border thickness
					// each. A thickness of 2 gives 6-pixel dashes and 6-pixel gaps.
					g2d.setStroke(new BasicStroke(params.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
							0, new float[] {ellp.getBorderThickness() * 3, ellp.getBorderThickness() * 3}, 0));
					break;
				case 2:
					// Style 2 uses zero-length dashes with gaps of three times the thickness. With
					// round caps, each zero-length dash is drawn as a round dot. Any other style
					// value leaves the stroke that was already set.
					g2d.setStroke(new BasicStroke(params.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
							0, new float[] {0, ellp.getBorderThickness() * 3}, 0));
					break;
				}
				g.setColor(params.borderColor);
				// The extra minus 1 is needed because Graphics.drawOval covers width + 1 by height
				// + 1 pixels. Without it the outline would reach one pixel past the element's
				// rectangle.
				g.drawOval(rect.x + params.borderWidth / 2, rect.y + params.borderWidth / 2, rect.width - 1 - params.borderWidth / 2 * 2, rect.height - 1 - params.borderWidth / 2 * 2);
			}
		}
		
		
		// Restore previous drawing context.
		g.setColor(preColor);
		g2d.setPaint(prePaint);
		g2d.setStroke(preStroke);
	}
	
	
}
