/*
 * Paints a text edit box clipped to its rectangle. Outside simulation mode, each newline-separated
 * line is wrapped with a LineBreakMeasurer to the inner width and aligned left, centre or right. A
 * border and a caret can be drawn after the text. While it paints, it swaps the element's text for
 * its encrypted form and its colour for the disabled colour, then restores both. The bounds of the
 * last laid-out segment are kept in lastTextRect, and the caret is drawn just after that segment.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

public class TextEditBoxRenderer extends BaseRenderer {
	
	/**
	 * Both offsets are reset from the text margin on every paint.
	 */
	private int txtOffsetX = 0;
	private int txtOffsetY = 0;
	
	/**
	 * Holds the bounds of the last drawn layout, moved to its x and baseline. It keeps its value
	 * between calls on this instance, including simulation-mode paints that draw no text.
	 */
	private Rectangle lastTextRect;
	
	@Override
	public void paintElement(Graphics g, BaseElement el) {
		TextEditBox textEditBox = (TextEditBox) el;
		Rectangle r = textEditBox.getRect();
		
		Font oldf = g.getFont();
		Color oldc = g.getColor();
		Shape oldClip = g.getClip();
		
		g.setClip(getIntersectClip(oldClip, r));
		
		txtOffsetX = textEditBox.getTextMargin();
		txtOffsetY = textEditBox.getTextMargin();

		if (!textEditBox.isSimMode()) {
			// 绘制文字
			Color oldTxtColor = textEditBox.getTextColor();
			if (el.getState() == MultiStateElement.STATE_DISABLED) {
				textEditBox.setTextColor(WireframeLnf.getDisabledTextColor(oldTxtColor));
			}

			String oldTxt = textEditBox.getText();
			if (textEditBox.isEncrypt()) {
				textEditBox.setText(textEditBox.getEncryptText());
			}
			
			// String.split drops trailing empty strings, so a trailing newline adds no line, while
			// empty text still yields one empty line.
			String[] textLines = textEditBox.getText().split("\\n");

			Hashtable map = new Hashtable();

			String fontName = textEditBox.getFontName();
			if (fontName == null) {
				fontName = BaseLnf.getDefaultFontNameByPlot(textEditBox.getOwnerPlot());
			}
			map.put(TextAttribute.FAMILY, fontName);
			map.put(TextAttribute.SIZE, textEditBox.getFontSize());
			map.put(TextAttribute.UNDERLINE, textEditBox.isUnderline() ? TextAttribute.UNDERLINE_ON.intValue() : -1);
			map.put(TextAttribute.POSTURE, textEditBox.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
			map.put(TextAttribute.WEIGHT, (textEditBox.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR));
			
			if (el.getState() == MultiStateElement.STATE_DISABLED && el.getOwnerPlot() != null) {
				map.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(el.getOwnerPlot().getLnfName(), textEditBox.getTextColor()));
			} else {
				map.put(TextAttribute.FOREGROUND, textEditBox.getTextColor());
			}
			
			Graphics2D g2 = (Graphics2D) g;

			float x = 0;
			// oy is the top of the next line, starting one pixel below the top margin.
			float oy = (float) textEditBox.getY() + txtOffsetY + 1;
			for (String textLine : textLines) {
				if (textLine.length() == 0) {
					// AttributedString rejects empty text when attributes are given, and a space
					// also keeps the blank line's height.
					textLine = " ";
				}

				// 绘制文字
				AttributedString as = new AttributedString(textLine, map);
				AttributedCharacterIterator aci = as.getIterator();
				int start = aci.getBeginIndex();
				int end = aci.getEndIndex();

				FontRenderContext frc = g2.getFontRenderContext();
				LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
				// Inner width excludes both margins, e.g. width 100 and margin 3 give 94.
				float wrappingWidth = (float) textEditBox.getWidth() - txtOffsetX * 2;

				float y = 0;
				measurer.setPosition(start);
				while (measurer.getPosition() < end) {
					TextLayout layout = measurer.nextLayout(wrappingWidth);

					// -1 means left, 0 centre and 1 right. Any other value keeps the x left from
					// the previous layout, starting at 0.
					switch (textEditBox.getHorAlign()) {
					case -1:
						x = (int) textEditBox.getX() + txtOffsetX;
						break;
					case 0:
						x = (int) textEditBox.getX() + ((wrappingWidth - layout.getAdvance()) / 2) + txtOffsetX;
						break;
					case 1:
						x = (int) textEditBox.getX() + wrappingWidth - layout.getAdvance() + txtOffsetX;
						break;
					}
					
					y = oy + layout.getAscent();
					layout.draw(g2, x, y);
					lastTextRect = layout.getBounds().getBounds();
					lastTextRect.setLocation((int) x, (int) y);
					// The next line's top is this baseline plus descent and leading.
					oy = y + layout.getDescent() + layout.getLeading();
					// A single-row box draws only the first wrapped segment of each source line.
					if (!textEditBox.isMultirow()) {
						break;
					}
				}
			}
			// A layout with zero height, such as a lone space, takes the height of "A" so the
			// caret stays visible.
			if (lastTextRect != null && lastTextRect.height == 0) {
				g.setFont(new Font(textEditBox.getFontName(), Font.PLAIN, (int) textEditBox.getFontSize()));
				Rectangle2D r2d = measureStringBounds(g, "A");
				lastTextRect.height = (int) r2d.getHeight();
			}
			textEditBox.setText(oldTxt);
			textEditBox.setTextColor(oldTxtColor);
		}

		if (textEditBox.isPaintBorder()) {
			if (textEditBox.getState() == MultiStateElement.STATE_DISABLED) {
				g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
			} else {
				g.setColor(Color.DARK_GRAY);
			}
			// The -1 keeps the right and bottom edges inside the rectangle.
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

			g.setColor(Color.LIGHT_GRAY);
			// A lowered 3D inset is drawn one pixel inside the outer border.
			g.draw3DRect(r.x + 1, r.y + 1, r.width - 3, r.height - 3, false);
		}
		
		g.setColor(Color.DARK_GRAY);
		if (textEditBox.isShowCaret() && lastTextRect != null) {
			// The caret sits one pixel right of the last segment and runs from just below its
			// baseline up by the segment height plus 2.
			int ox = lastTextRect.x + lastTextRect.width + 1;
			int oy = lastTextRect.y + 1;
			g.drawLine(ox, oy, ox, oy - lastTextRect.height - 2);
		}
		
		g.setFont(oldf);
		g.setColor(oldc);

		g.setClip(oldClip);
	}

}
