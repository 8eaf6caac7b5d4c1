/*
 * Paints a wireframe group frame, plus a fixed-size thumbnail. The outline has clipped corners,
 * and its top edge runs through the middle of the title band with a gap for the title.
 * paintElement measures the title in the element font before drawing anything, because the size of
 * the gap depends on that width. Border and text take separate disabled colors. Both methods
 * restore the caller's color and font.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class GroupFrameRenderer extends BaseRenderer {
	
	/**
	 * Font for thumbnail titles, shared by every instance and built once at 9 points from the
	 * default font name for a null plot.
	 */
	private static final Font FONT_THUMB_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 9);
	
	public GroupFrameRenderer() {
	}
	
	public void paintElement (Graphics g, BaseElement e) {
		GroupFrame gf = (GroupFrame) e;

		int x = (int) gf.getX();
		int y = (int) gf.getY();
		int width = (int) gf.getWidth() - 1;
		int height = (int) gf.getHeight() - 1;
		
		Color prevColor = g.getColor();
		Font prevFont = g.getFont();
		
		String fontName = gf.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(gf.getOwnerPlot());
		}
		g.setFont(new Font(fontName, Font.PLAIN, (int) gf.getFontSize()));
		Rectangle2D bounds = measureStringBounds(g, gf.getGroupTitle());
		Dimension textDimension = new Dimension();
		textDimension.width = (int) bounds.getWidth();
		textDimension.height = (int) bounds.getHeight();
		// The extra 10 pixels pad the title gap by 5 on each side, since the text is drawn at x+15
		// while the gap starts at x+10.
		textDimension.width += 10;
		
		// state 64: disabled
		if (gf.getState() == MultiStateElement.STATE_DISABLED) {
			g.setColor(WireframeLnf.getDisabledBorderColor(gf.getTextColor()));
		}
		else {
			g.setColor(gf.getTextColor());
		}
		
		
		// The top edge sits at half the title height. The lines that follow trace the outline from
		// the left end of the title gap, around the frame, back to its right end, with 2-pixel
		// diagonals at each corner.
		int titleHeightHalf = gf.getTitleHeight() / 2;
		g.drawLine(x + 10, y + titleHeightHalf, x+2, y+titleHeightHalf);
		g.drawLine(x + 2, y + titleHeightHalf, x, y + titleHeightHalf + 2);
		g.drawLine(x, y + titleHeightHalf + 2, x, y + height - 2);
		g.drawLine(x, y + height - 2, x + 2, y + height);
		g.drawLine(x + 2, y + height, x + width - 2, y + height);
		g.drawLine(x + width - 2, y + height, x + width, y + height - 2);
		g.drawLine(x + width, y + height - 2, x + width, y + titleHeightHalf + 2);
		g.drawLine(x + width, y + titleHeightHalf + 2, x + width - 2, y + titleHeightHalf);
		g.drawLine(x + width - 2, y + titleHeightHalf, x + width - 10, y + titleHeightHalf);
		// The right part of the top edge is drawn only if the padded title leaves room. Example:
		// width 199 and padded text 160 < 179 draw from x+189 back to x+170. A wider title leaves
		// only the short stub from the previous line.
		if (textDimension.width < width - 20) {
			g.drawLine(x + width - 10, y + titleHeightHalf, x + 10 + textDimension.width, y + titleHeightHalf);
		}
		
		if (gf.getState() == MultiStateElement.STATE_DISABLED) {
			g.setColor(WireframeLnf.getDisabledTextColor(gf.getTextColor()));
		}
		else {
			g.setColor(gf.getTextColor());
		}
		// The title starts 5 pixels inside the gap and is centered vertically within the title
		// band, not within the whole frame.
		g.drawString(gf.getGroupTitle(), x + 10 + 5, 
				y + (gf.getTitleHeight() - textDimension.height) / 2 + (int) bounds.getY());
		
		g.setFont(prevFont);
		g.setColor(prevColor);
	}
	
	/**
	 * The thumbnail is always 100 by 75, whatever the element size.
	 */
	public Dimension getThumbSize (BaseElement e) {
		return new Dimension(100, 75);
	}
	
	public void paintThumb (Graphics g, BaseElement e) {
		GroupFrame gf = (GroupFrame) e;

		int x = (int) gf.getX();
		int y = (int) gf.getY();
		Dimension d = getThumbSize(e);
		
		Color prevColor = g.getColor();
		Font prevFont = g.getFont();
		
		// The cast to Graphics2D gives the FontRenderContext used to measure the title in the
		// thumbnail font, independent of the font currently set on g.
		Graphics2D g2d = (Graphics2D) g;
		FontRenderContext frc = g2d.getFontRenderContext();		
		Rectangle bounds = FONT_THUMB_TITLE.getStringBounds(gf.getGroupTitle(), frc).getBounds();
		// Six pixels pad the title: the text is drawn at x+8, 3 pixels after the gap starts at
		// x+5.
		int titleWidth = bounds.width + 6;
		
		g.setColor(Color.DARK_GRAY);
		g.drawLine(x + 5, y + 7, x, y + 7);
		g.drawLine(x, y + 7, x, y + d.height);
		g.drawLine(x, y + d.height, x + d.width, y + d.height);
		g.drawLine(x + d.width, y + d.height, x + d.width, y + 7);
		g.drawLine(x + d.width, y + 7, x + 5 + titleWidth, y + 7);
		g.setColor(gf.getTextColor());
		
		g.setFont(FONT_THUMB_TITLE);
		int fontHeight = g.getFontMetrics().getHeight();
		// Example: font height 11 puts the baseline at y - 2 + 13 = y+11, roughly centered in a
		// 15-pixel title band above the y+7 edge.
		g.drawString(gf.getGroupTitle(), x + 5 + 3, y - 2 + (15 + fontHeight) / 2);
		
		g.setFont(prevFont);
		g.setColor(prevColor);
	}
	
}
