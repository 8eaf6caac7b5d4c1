/*
 * Paints a button element by picking a state-specific background image, drawing it with a 9-grid,
 * and then building a font from the element's bold, italic, underline, name and size settings to
 * lay out its text and optional icon. Layout measures the text, then works out the size of the
 * combined text-and-icon block. It places that block horizontally by alignment and margin, and
 * draws icon and text in the order the icon placement asks for: side by side for placements below
 * 2, stacked for 2 and above. Color, font and clip are saved on entry and restored at the end.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class ButtonRenderer extends BaseRenderer {
	@Override
	public void paintElement(Graphics g, BaseElement ele) {
		Button bt = (Button) ele;
		int x = (int) bt.getX();
		int y = (int) bt.getY();
		int width = (int) bt.getWidth();
		int height = (int) bt.getHeight();

		//backup..
		Color color = g.getColor();
		Font font = g.getFont();
		// The clip set next is intersected with this one and reaches one pixel past the button's
		// right and bottom edges, so drawing stays inside the button while its last row and column
		// still show.
		Shape clip = g.getClip();

		//new clip
		g.setClip(getIntersectClip(clip, new Rectangle(x, y, width + 1, height + 1)));

		//draw background
		String bgImageName = null;
		// States 0, 16, 32 and 64 choose the normal, focus, pressed and disabled background
		// images; state 64 is also tested below to pick the disabled text color.
		switch (bt.getState()) {
		case 0:
			bgImageName = "button_bg.png";
			break;
		case 16:
			bgImageName = "button_bg_focus.png";
			break;
		case 64:
			bgImageName = "button_bg_disabled.png";
			break;
		case 32:
			bgImageName = "button_bg_pressed.png";
			break;
		}

		// Insets of 4 on every side give the 9-grid split of the background image, which is drawn
		// from x,y to x+width,y+height.
		drawImageWith9Grids(g, getImageIcon(bgImageName).getImage(), x, y, x + width, y + height, new Insets(4, 4, 4, 4), true);

		//draw text and icon
		int style = Font.PLAIN;
		if (bt.isBold())
			style = style | Font.BOLD;
		if (bt.isItalic())
			style = style | Font.ITALIC;

		String fontName = bt.getFontName();
		if (fontName == null)
			fontName = Windows7Lnf.getDefaultFontName();

		// The cast truncates a fractional font size.
		Font font2 = new Font(fontName, style, (int) bt.getFontSize());
		// Underline needs an attribute map because Font style bits only carry bold and italic.
		if (bt.isUnderline()) {
			Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
			attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			font2 = font2.deriveFont(attributes);
		}
		g.setFont(font2);
		String text = bt.getPureText();
		ImageData imageData = bt.getImageData(null);

		// When there is neither text nor an icon, only the background is drawn.
		if (text.length() > 0 || imageData != null) {
			int margin = bt.getContentMargin();

			Rectangle2D rect;
			// s stays 0 by 0 when the text is empty, so an icon-only button lays out as if the
			// text took no space.
			Dimension s = new Dimension(0, 0);
			int ty = 0;
			int deltaH = 0;
			if (text.length() > 0) {
				rect = measureStringBounds(g, text);
				s.width = (int) rect.getWidth();
				s.height = (int) rect.getHeight();
				// ty is the vertical offset of the measured bounds; it is added to each computed
				// top edge to give drawString its y argument.
				ty = (int) rect.getY();
			}

			// s2 is the size of the whole text-and-icon block and stays equal to s when there is
			// no icon.
			Dimension s2 = s;
			int gap = bt.getIconTextGap();
			int imageStart;
			int textStart;

			// placements 2 and above stack icon and text vertically
			if (bt.getIconPlacement() >= 2) {
				if (imageData != null) {
					// Stacked, the block is as wide as the wider of text and icon, and as tall as
					// both plus the gap.
					s2 = new Dimension(Math.max(s.width, imageData.getDisplayWidth()), s.height + imageData.getDisplayHeight() + gap);
				}

				deltaH = width - s2.width;
				int tx = x;
				textStart = x;

				// Alignment -1 or 1 keeps the margin from the left or right edge when the free
				// space is at least twice the margin; otherwise the block is centred. With width
				// 100 and margin 10, a 40-wide block starts at x+10 left-aligned and x+50
				// right-aligned, while a 90-wide block (deltaH 10) starts at x+5 either way.
				switch (bt.getHorAlign()) {
				case -1:
					if (deltaH >= margin * 2) {
						tx += margin;
					} else
						tx += deltaH > 0 ? deltaH / 2 : 0;
					break;
				case 0:
					tx += deltaH / 2;
					break;
				case 1:
					if (deltaH >= margin * 2) {
						tx += (width - margin) - s2.width;
					} else
						tx += width - (deltaH > 0 ? deltaH / 2 : 0) - s2.width;
					break;
				}
				textStart = tx;
				if (imageData != null) {
					// Centred alignment centres the icon on the button itself. Left alignment
					// starts it at the block start, and right alignment lines its right edge up
					// with the text's right edge.
					imageStart = x + (width - imageData.getDisplayWidth()) / 2;
					if (bt.getHorAlign() == -1)
						imageStart = tx;
					else if (bt.getHorAlign() == 1) {
						imageStart = tx + s.width - imageData.getDisplayWidth();
					}

					// Placement 2 draws the icon above the text; other stacked placements draw the
					// text first and the icon under it, both starting from the same vertically
					// centred ty2.
					if (bt.getIconPlacement() == 2) {
						int ty2 = y + (height - imageData.getDisplayHeight() - gap - s.height) / 2;

						g.drawImage(imageData.getDisplayImage(), imageStart, ty2, null);

						if (bt.getState() == 64)
							g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
						else
							g.setColor(bt.getTextColor());

						textStart = tx;
						// The text's top sits one icon height plus the gap below the icon's top.
						ty2 = ty2 + imageData.getDisplayHeight() + gap;

						// When SwingHelper reports a runtime older than Java 1.6, the helper draws
						// the underline instead of the font attribute.
						if (bt.isUnderline() && !SwingHelper.isJava16OrLater()) {
							SwingHelper.drawUnderlinedString(g, text, textStart, ty2 + ty);
						} else {
							g.drawString(text, textStart, ty2 + ty);
						}
					} else {
						if (bt.getState() == 64)
							g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
						else
							g.setColor(bt.getTextColor());

						int ty2 = y + (height - imageData.getDisplayHeight() - gap - s.height) / 2;

						textStart = tx;

						if (bt.isUnderline() && !SwingHelper.isJava16OrLater()) {
							SwingHelper.drawUnderlinedString(g, text, textStart, ty2 + ty);
						} else {
							g.drawString(text, textStart, ty2 + ty);
						}

						// The icon goes one text height plus the gap below the text's top.
						g.drawImage(imageData.getDisplayImage(), imageStart, ty2 + s.height + gap, null);
					}
				} else {
					// With no icon, text starts at the aligned tx and is only centred vertically.
					if (bt.getState() == 64)
						g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
					else
						g.setColor(bt.getTextColor());

					if (bt.isUnderline() && !SwingHelper.isJava16OrLater()) {
						SwingHelper.drawUnderlinedString(g, text, textStart, y + (height - s.height) / 2 + ty);
					} else {
						g.drawString(text, textStart, y + (height - s.height) / 2 + ty);
					}
				}
			} else {
				if (imageData != null) {
					// Side by side, the block is text plus icon plus gap wide and as tall as the
					// taller of the two.
					s2 = new Dimension(s.width + imageData.getDisplayWidth() + gap, Math.max(s.height, imageData.getDisplayHeight()));
				}

				deltaH = width - s2.width;
				int index = x;
				imageStart = 0;
				textStart = 0;

				// The same margin-or-centre rule as the stacked layout, applied to the combined
				// block.
				switch (bt.getHorAlign()) {
				case -1:
					if (deltaH >= margin * 2) {
						index += margin;
					} else
						index += deltaH > 0 ? deltaH / 2 : 0;
					break;
				case 0:
					index += deltaH / 2;
					break;
				case 1:
					if (deltaH >= margin * 2) {
						index += (width - margin) - s2.width;
					} else
						index += width - (deltaH > 0 ? deltaH / 2 : 0) - s2.width;
					break;
				}

				textStart = index;
				imageStart = index;

				if (imageData != null) {
					if (bt.getIconPlacement() == 0) {
						// Placement 0 draws the icon first, vertically centred, and the text
						// starts after the icon width plus the gap.
						g.drawImage(imageData.getDisplayImage(), imageStart, y + (height - imageData.getDisplayHeight()) / 2, null);

						if (bt.getState() == 64)
							g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
						else
							g.setColor(bt.getTextColor());

						textStart = imageStart + imageData.getDisplayWidth() + gap;

						if (bt.isUnderline() && !SwingHelper.isJava16OrLater()) {
							SwingHelper.drawUnderlinedString(g, text, textStart, y + (height - s.height) / 2 + ty);
						} else {
							g.drawString(text, textStart, y + (height - s.height) / 2 + ty);
						}
					} else {
						if (bt.getState() == 64)
							g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
						else
							g.setColor(bt.getTextColor());

						if (bt.isUnderline() && !SwingHelper.isJava16OrLater()) {
							SwingHelper.drawUnderlinedString(g, text, textStart, y + (height - s.height) / 2 + ty);
						} else {
							g.drawString(text, textStart, y + (height - s.height) / 2 + ty);
						}
						// Any other placement draws the text at the block start and the icon after
						// the text width plus the gap.
						g.drawImage(imageData.getDisplayImage(), textStart + s.width + gap, y + (height - imageData.getDisplayHeight()) / 2, null);
					}
				} else {
					if (bt.getState() == 64)
						g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
					else
						g.setColor(bt.getTextColor());

					if (bt.isUnderline() && !SwingHelper.isJava16OrLater()) {
						SwingHelper.drawUnderlinedString(g, text, textStart, y + (height - s.height) / 2 + ty);
					} else {
						g.drawString(text, textStart, y + (height - s.height) / 2 + ty);
					}
				}
			}
		}

		//restore..
		g.setFont(font);
		g.setColor(color);
		g.setClip(clip);
	}

	/**
	 * Empty, so no fill is painted behind the button here; the background image drawn in
	 * paintElement is the only background.
	 */
	@Override
	public void fillElementBackground(Graphics g, BaseElement ele) {
		//do nothing..
	}

}
