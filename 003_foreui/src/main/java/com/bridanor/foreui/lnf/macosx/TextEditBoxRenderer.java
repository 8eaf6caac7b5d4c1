/*
 * Paints a text edit box inside its own rectangle. Unless the box is in sim mode, it briefly puts
 * the disabled colour and the masked text onto the box. It then splits the text at newlines, wraps
 * each piece to the inner width with a LineBreakMeasurer and draws each layout aligned left,
 * centre or right, before restoring the box's text and colour. An optional nine-grid border
 * follows, then a caret placed from the last drawn layout.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

public class TextEditBoxRenderer extends BaseRenderer {

	/**
	 * Both offsets are overwritten from the box's text margin at the start of every paint.
	 */
	private int txtOffsetX = 0;

	private int txtOffsetY = 0;

	/**
	 * Bounds of the last drawn layout, moved to its pen point (left x, baseline y); as a field it
	 * keeps an earlier call's value when this call draws no text, and it places the caret.
	 */
	private Rectangle lastTextRect;

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		TextEditBox box = (TextEditBox) element;

		Rectangle rect = box.getRect();

		Shape clip = g.getClip();
		g.setClip(getIntersectClip(clip, rect));

		txtOffsetX = box.getTextMargin();
		txtOffsetY = box.getTextMargin();

		if (!box.isSimMode()) {
			Color textColor = box.getTextColor();

			// 64 is the disabled state
			if (box.getState() == MultiStateElement.STATE_DISABLED) {
				// The box itself is changed so that the getters below return the disabled colour
				// and the masked text; both are put back once the text is drawn.
				box.setTextColor(MacOsXLnf.getDisabledTextColor(textColor));
			}

			String originalText = box.getText();

			if (box.isEncrypt()) {
				box.setText(box.getEncryptText());
			}

			// String.split drops trailing empty pieces, so "a\n\n" gives ["a"], while "" gives
			// [""], which the loop turns into one blank line.
			String[] texts = box.getText().split("\\n");

			Hashtable<AttributedCharacterIterator.Attribute, Object> attrMap = new Hashtable<AttributedCharacterIterator.Attribute, Object>();

			String fontName = box.getFontName();

			if (fontName == null) {
				fontName = BaseLnf.getDefaultFontNameByPlot(box.getOwnerPlot());
			}

			attrMap.put(TextAttribute.FAMILY, fontName);
			attrMap.put(TextAttribute.SIZE, box.getFontSize());
			attrMap.put(TextAttribute.UNDERLINE, box.isUnderline() ? TextAttribute.UNDERLINE_ON : -1);
			attrMap.put(TextAttribute.POSTURE, box.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
			attrMap.put(TextAttribute.WEIGHT, box.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);

			if (box.getState() == MultiStateElement.STATE_DISABLED && element.getOwnerPlot() != null) {
				attrMap.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(element.getOwnerPlot().getLnfName(), box.getTextColor()));
			} else {
				attrMap.put(TextAttribute.FOREGROUND, box.getTextColor());
			}

			Graphics2D g2 = (Graphics2D) g;

			float drawPosX = 0;
			float drawPosY = (float) box.getY() + txtOffsetY + 1;

			for (String text : texts) {
				// A blank line becomes a space because an AttributedString of length zero cannot
				// carry attributes; the space still moves drawPosY down by one line height.
				if (text.length() == 0) {
					text = " ";
				}

				AttributedCharacterIterator aci = new AttributedString(text, attrMap).getIterator();
				int start = aci.getBeginIndex();
				int end = aci.getEndIndex();
				FontRenderContext frc = g2.getFontRenderContext();
				LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
				// Text wraps inside the margins on both sides: width 100 with margin 4 gives 92.
				float wrappingWidth = (float) (box.getWidth()) - txtOffsetX * 2;
				lbm.setPosition(start);

				while (lbm.getPosition() < end) {
					TextLayout tl = lbm.nextLayout(wrappingWidth);

					// -1 left, 0 center, 1 right
					switch (box.getHorAlign()) {
						case -1 :
							drawPosX = (int) box.getX() + txtOffsetX;
							break;

						case 0 :
							// Centring example: wrapping width 92 and advance 40 put the layout at
							// x + 26 + 4.
							drawPosX = (int) box.getX() + (wrappingWidth - tl.getAdvance()) / 2 + txtOffsetX;
							break;

						case 1 :
							drawPosX = (int) box.getX() + wrappingWidth - tl.getAdvance() + txtOffsetX;
							break;
					}

					// drawPosY moves from the line top to the baseline by the ascent, then past
					// the descent and leading, so wrapped layouts stack.
					drawPosY += tl.getAscent();
					tl.draw(g2, drawPosX, drawPosY);

					lastTextRect = tl.getBounds().getBounds();
					lastTextRect.setLocation((int) drawPosX, (int) drawPosY);

					drawPosY += tl.getDescent() + tl.getLeading();

					// In single-row mode only the first wrapped layout of each newline piece is
					// drawn; the outer loop still visits every piece.
					if (!box.isMultirow()) {
						break;
					}
				}
			}

			// The bounds of a space-only layout have zero height, so the caret height is taken
			// from the measured height of "A".
			if (lastTextRect != null && lastTextRect.height == 0) {
				g.setFont(new Font(box.getFontName(), Font.PLAIN, (int) box.getFontSize()));
				lastTextRect.height = (int) measureStringBounds(g, "A").getHeight();
			}

			box.setText(originalText);
			box.setTextColor(textColor);
		}

		if (box.isPaintBorder()) {
			// The border image is stretched as a nine-grid with fixed 2 px corners.
			drawImageWith9Grids(g, getImageIcon("texteditbox_border.png").getImage(), rect.x, rect.y, rect.x + rect.width,
					rect.y + rect.height, new Insets(2, 2, 2, 2), false);
		}

		Color origColor = g.getColor();
		g.setColor(Color.BLACK);

		if (box.isShowCaret() && lastTextRect != null) {
			// The caret sits 1 px right of the last layout and runs from 4 px below its baseline
			// to 4 px above its top.
			int x1 = lastTextRect.x + lastTextRect.width + 1;

			int y1 = lastTextRect.y + 4;
			g.drawLine(x1, y1, x1, y1 - lastTextRect.height - 8);
		}

		g.setColor(origColor);

		g.setClip(clip);
	}
}
