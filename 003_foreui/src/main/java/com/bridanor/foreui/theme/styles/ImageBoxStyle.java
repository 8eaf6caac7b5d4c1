/*
 * Paints an image element in one of two ways. If it has image data, the display image is stretched
 * to the element rectangle. Otherwise it draws the normal-state background and borders plus a
 * placeholder picture: four connected line segments forming a mountain shape, and a circle as the
 * sun. The placeholder uses the border color and a stroke matching the border type, and the prior
 * stroke, antialiasing and color are restored afterwards.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;

public class ImageBoxStyle extends BaseStyle {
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
		ImageBox el = (ImageBox)element;
		Rectangle rect = el.getRect();
		
		// With image data present, no background or border is drawn, and nothing at all is drawn
		// if getDisplayImage returns null.
		if (el.getImageData(null) != null) {
			Image img = el.getDisplayImage();
			if (img != null)
				g.drawImage(img, rect.x, rect.y, rect.width, rect.height, null);
		} else {
			BgBdParams bgbdParams = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
			drawBackgroundAndBorders(g, bgbdParams);
						
			// no image data: draw a placeholder picture
			Graphics2D g2d = (Graphics2D)g;
			Color oldColor = g.getColor();
			g.setColor(bgbdParams.borderColor);
			ImageUtil.enableAntiAlias(g2d);
			Stroke oldStroke = g2d.getStroke();
	        // For dashed borders, dash and gap are each three times the border width, so width 2
	        // gives 6 on and 6 off. Dotted borders use zero-length dashes, which round caps turn
	        // into dots spaced three widths apart. Any other type is solid.
	        if ("dashed".equals(bgbdParams.borderType)) {
	        	g2d.setStroke(new BasicStroke(bgbdParams.borderWidth, BasicStroke.CAP_ROUND,
	        			BasicStroke.JOIN_ROUND, 0, new float[]{bgbdParams.borderWidth * 3, bgbdParams.borderWidth * 3}, 0));
	        } else if ("dotted".equals(bgbdParams.borderType)) {
	        	g2d.setStroke(new BasicStroke(bgbdParams.borderWidth, BasicStroke.CAP_ROUND,
	        			BasicStroke.JOIN_ROUND, 0, new float[]{0, bgbdParams.borderWidth * 3}, 0));
	        } else {
	        	g2d.setStroke(new BasicStroke(bgbdParams.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
	        }
	        // left bottom
			g.drawLine(rect.x + bgbdParams.borderWidth, (int)(rect.y + rect.height * 0.7),
					(int)(rect.x + rect.width * 0.25), (int)(rect.y + rect.height * 0.2));
	        // up middle
			g.drawLine((int)(rect.x + rect.width * 0.25), (int)(rect.y + rect.height * 0.2),
					(int)(rect.x + rect.width * 0.5), (int)(rect.y + rect.height * 0.8));
	        // down middle
			g.drawLine((int)(rect.x + rect.width * 0.5), (int)(rect.y + rect.height * 0.8),
					(int)(rect.x + rect.width * 0.7), (int)(rect.y + rect.height * 0.5));
	        // right bottom
			g.drawLine((int)(rect.x + rect.width * 0.7), (int)(rect.y + rect.height * 0.5),
					rect.x + rect.width - bgbdParams.borderWidth, rect.y + rect.height - bgbdParams.borderWidth);
			// the sun
			g.drawOval((int)(rect.x + rect.width * 0.6), (int)(rect.y + rect.height * 0.1),
					(int)(rect.width * 0.25), (int)(rect.height * 0.25));

			// Restores the stroke, turns antialiasing off and resets the color changed for the
			// placeholder.
			g2d.setStroke(oldStroke);
			ImageUtil.disableAntiAlias(g2d);
			g.setColor(oldColor);
		}
	}

}
