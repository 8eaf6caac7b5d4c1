/*
 * Paints a wireframe combo box: the selected string in the box, then an outline with a separator
 * and a down arrow at its right end. The Graphics clip, color and font are saved first and
 * restored at the end, so the caller's Graphics comes back unchanged. The text is skipped in sim
 * mode, and the outline and arrow are drawn only when isPaintDecoration is true.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ComboBoxRenderer extends BaseRenderer {
	
	public ComboBoxRenderer() {
	}
	
	public void paintElement (Graphics g, BaseElement e) {
		ComboBox cb = (ComboBox) e;
		int x = (int) cb.getX();
		int y = (int) cb.getY();
		// Width and height are one less than the element size because drawRect(x, y, w, h) covers
		// w+1 by h+1 pixels; the clip below adds the one back.
		int width = (int) cb.getWidth() - 1;
		int height = (int) cb.getHeight() - 1;
		
		Color prevColor = g.getColor();
		Font prevFont = g.getFont();
		Shape prevClip = g.getClip();
		// Clipping to the element box, intersected with the caller's clip, keeps long text from
		// spilling out of the combo box.
		g.setClip(getIntersectClip(prevClip, new Rectangle(x, y, width + 1, height + 1)));
		
		if (cb.isSimMode() == false) {
			// paint text string
			if (cb.isDisabled()) {
				g.setColor(WireframeLnf.getDisabledTextColor(cb.getTextColor()));
			}
			else if (cb.isHovering()) {
				g.setColor(WireframeLnf.getHighlightedColor(cb.getTextColor()));
			}
			else {
				g.setColor(cb.getTextColor());
			}
			
			String fontName = cb.getFontName();
			if (fontName == null) {
				fontName = BaseLnf.getDefaultFontNameByPlot(cb.getOwnerPlot());
			}
			g.setFont(new Font(fontName, Font.PLAIN, (int) cb.getFontSize()));
			int textMargin = cb.getTextMargin();
			String displayText = cb.getSelectedString();
			Rectangle2D stringBounds = measureStringBounds(g, displayText);
			Dimension textDimension = new Dimension();
			textDimension.width = (int) stringBounds.getWidth();
			textDimension.height = (int) stringBounds.getHeight();
			
			int restWidth = width - textDimension.width;
			int strX = 0;
			// Example: width 99, text 80, margin 5 gives rest 19 > 10, so the text starts at x+5.
			// With margin 10, 19 ≤ 20, so the text is centered at x+9. If the text is wider than
			// the box, it starts at x and the clip cuts it.
			if (restWidth > 2 * textMargin) {
				strX = x + textMargin;
			}
			else {
				strX = x + (restWidth > 0? restWidth / 2: 0);
			}
			// (height - text height) / 2 centers the measured text box vertically, and the Y of
			// the measured bounds moves that to the point drawString expects.
			g.drawString(displayText, strX,
					  y + (height - textDimension.height) / 2 + (int) stringBounds.getY());
		}
		
		if (cb.isPaintDecoration()) {
			// drawing border
			if (cb.isDisabled()) {
				g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
			}
			else {
				g.setColor(Color.DARK_GRAY);
			}

			g.drawRect(x, y, width, height);
			
			// The separator sits height-2 pixels left of the right edge and stops 3 pixels short
			// of the top and bottom, leaving a roughly square area for the arrow.
			g.drawLine(x + width - height + 2, y + 3, x + width - height+2, y + height - 3);
			
			// Example: height 24 gives half width 4, tip at (x+width-12, y+14) and arms up to
			// y+10, so the 8-pixel V spans y+10..y+14, centered on y+12.
			int arrowHalfWidth = height/5;
			int centerX = x + width - height/2;
			int centerY = y + (height + arrowHalfWidth) / 2;
			g.drawLine(centerX, centerY, centerX - arrowHalfWidth, centerY - arrowHalfWidth);
			g.drawLine(centerX, centerY, centerX + arrowHalfWidth, centerY - arrowHalfWidth);			
		}
		
		g.setClip(prevClip);
		g.setColor(prevColor);
		g.setFont(prevFont);
	}
	
}
