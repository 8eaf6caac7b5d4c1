/*
 * Paints a titled frame. It measures the title and, depending on the border.title.intersection
 * mode, moves the border rectangle down. It then draws the border, places the title by its
 * alignment, and masks the border line behind the title in middle mode. Embedded elements are
 * drawn last, so they appear on top. The paint, color and stroke are saved and restored.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.groupframe.BorderTitleIntersection;
import com.bridanor.foreui.theme.parameters.specific.groupframe.TitleAlignment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class GroupFrameStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;

	
	@Override
	protected String getDependentTarget(String paramTarget) {
		return null;
	}
	
	/**
	 * Create parameters specific to this style.
	 * @return
	 */
	@Override
	protected BaseParameter[] getMoreParameters() {
		return new BaseParameter[] {
			new BorderTitleIntersection(),
			new TitleAlignment()
		};
	}
	
	
	/**
	 * Only the disabled state is added, in addition to whatever the base style creates.
	 */
	public GroupFrameStyle() {
		createState(MultiStateElement.STATE_DISABLED);
	}
	
	
	/**
	 * Paint group frame.
	 * @param g
	 * @param element
	 * @param context
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		Graphics2D g2d = (Graphics2D) g;
		Paint prePaint = g2d.getPaint();
		GroupFrame gf = (GroupFrame) element;
		int state = gf.getState();
		Rectangle rect = gf.getRect();
		Color preColor = g.getColor();
		Stroke preStroke = g2d.getStroke();
		BgBdParams params;
		
		Rectangle realRect;
		// Paint text.
		FontParams fontParams = getFontParameters(element, state, null);
		applyFontParameters(g, fontParams);
		String title = gf.getText();
		Rectangle2D strRect = measureStringBounds(g, title);
		
		// Compute real object coordinates.
		int realY = 0;
		// If the mode is "outer" or any other unknown value, realY stays 0 and the border starts
		// at the top of the element.
		String titleIntersection = getActualString(state, "border.title.intersection", "middle");
		if (titleIntersection.equals("inner")) {
			realY = (int) (strRect.getHeight() + 5);
		}
		else if (titleIntersection.equals("middle")) {
			// For example, a title 16 pixels high in middle mode moves the border top down 8
			// pixels, so the border line runs through the middle of the text.
			realY = (int) (strRect.getHeight() / 2);
		}
		// The border rectangle loses from its height exactly what it gained at the top, so its
		// bottom edge stays at the element's bottom.
		realRect = new Rectangle(rect.x, rect.y + realY, rect.width, rect.height - realY);
		
		
		//------ Paint border ------
		params = getBgBdParameters(element, state, null, realRect, false, false, false);
		drawBackgroundAndBorders(g, params);
		
		
		//------ Paint title ------
		// Compute title drawing x coordinate.
		int titleX;
		String titleAlignment = getActualString(state, "title.alignment", "left");
		if (titleAlignment.equals("left")) {
			// A titleX value is the left edge of a masking box. The text itself is drawn 5 pixels
			// to the right of it.
			titleX = rect.x + 10;
		}
		else if (titleAlignment.equals("center")) {
			// In a 200-pixel-wide frame with a 60-pixel title, titleX is rect.x + 65 and the text
			// starts at rect.x + 70, which centers it exactly.
			titleX = rect.x + (rect.width - (int)strRect.getWidth()) / 2 - 5;
		}
		else {
			// Any alignment other than left or center is treated as right, leaving 15 pixels
			// between the end of the text and the right edge.
			titleX = rect.x + rect.width - 10 - (int)strRect.getWidth() - 10;
		}
		
		// Fill background under title if background paint area overlay border top line.
		if (titleIntersection.equals("middle") && params.bgColor instanceof Color) {
			Color preBgColor = g.getColor();
			g.setColor((Color) params.bgColor);
			// The box is 10 pixels wider than the text, giving 5 pixels of padding on each side.
			g.fillRect(titleX, rect.y, (int)strRect.getWidth() + 10, (int)strRect.getHeight());
			g.setColor(preBgColor);
		}
		
		// Paint title.
		drawString(g, title, titleX + 5, rect.y + (titleIntersection.equals("outer") ? 5 : 0), (int)strRect.getWidth(), (int)strRect.getHeight(), (int)strRect.getY(),
				fontParams.fontName, fontParams.fontSize, fontParams.textColor, fontParams.bold, fontParams.italic, fontParams.underline);
				
		//------ Paint embedded elements ------
		drawEmbeddedElements(g, gf, context);
		
		
		// Restore previous drawing context.
		g.setColor(preColor);
		g2d.setStroke(preStroke);
		g2d.setPaint(prePaint);
	}
	
	
}
