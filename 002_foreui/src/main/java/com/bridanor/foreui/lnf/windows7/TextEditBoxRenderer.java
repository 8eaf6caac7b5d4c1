/*
 * Paints a text edit box: its text, an optional border and an optional caret, all clipped to the
 * element's rectangle. Outside sim mode, paintElement splits the text on newlines, builds one
 * attribute map from the box's font, style and color, and wraps each line to the box width with a
 * LineBreakMeasurer, placing every wrapped piece by the horizontal alignment. The rectangle of the
 * last drawn piece is stored in a field and later positions the caret after the text. The box's
 * text and text color are swapped for display values during painting and put back before the
 * border is drawn.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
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

/**
 * 文本输入框控件渲染器
 */
public class TextEditBoxRenderer extends BaseRenderer {

	/** 边框颜色 */
	private static final Color BORDER_COLOR = new Color(171, 173, 179);

	/** 文本框的文本内容的水平偏移量 */
	private int txtOffsetX = 0;

	/** 文本框的文本内容的垂直偏移量 */
	private int txtOffsetY = 0;

	/**
	 * Bounds of the last laid-out piece, with its location moved to the pen x and baseline y. It
	 * is a field, so in sim mode, where no text is laid out, the caret uses whatever rectangle the
	 * previous paint left here.
	 */
	private Rectangle lastTextRect;

	public void paintElement(Graphics g, BaseElement obj) {
		TextEditBox textEditBox = (TextEditBox) obj;
		Rectangle rect = textEditBox.getRect();
		Shape originalClip = g.getClip();
		g.setClip(getIntersectClip(originalClip, rect));

		// One margin value is used on both axes; the horizontal margin is applied on the left and
		// the right when computing the wrapping width.
		txtOffsetX = textEditBox.getTextMargin();
		txtOffsetY = textEditBox.getTextMargin();

		if (!textEditBox.isSimMode()) {
			// The text color and text are changed on the element for drawing and restored at the
			// end of this block, so both originals must be captured first.
			Color originalColor = textEditBox.getTextColor();
			// 状态 64 为禁用状态
			if (textEditBox.getState() == 64) {
						textEditBox.setTextColor(Windows7Lnf.getDisabledTextColor(originalColor));
			}
			String originalText = textEditBox.getText();
			if (textEditBox.isEncrypt()) {
				textEditBox.setText(textEditBox.getEncryptText());
			}
			// String.split drops trailing empty strings, so "ab\n\ncd" gives three lines but
			// "ab\n" gives only one.
			String[] txtLines = textEditBox.getText().split("\\n");

			Hashtable<AttributedCharacterIterator.Attribute, Object> map = new Hashtable<AttributedCharacterIterator.Attribute, Object>();
			String fontName = textEditBox.getFontName();
			// Fallback order for a missing font name: the owning plot's look-and-feel default,
			// then the global default.
			if (fontName == null) {
				if (textEditBox.getOwnerPlot() != null) {
					fontName = BaseLnf.getDefaultFontNameByLnfName(textEditBox
							.getOwnerPlot().getLnfName());
				} else {
					fontName = BaseLnf.getDefaultFontName();
				}
			}
			map.put(TextAttribute.FAMILY, fontName);
			map.put(TextAttribute.SIZE, textEditBox.getFontSize());
			// -1 is the UNDERLINE attribute's "no underline" value.
			map.put(TextAttribute.UNDERLINE, textEditBox.isUnderline() ? TextAttribute.UNDERLINE_ON
					.intValue() : -1);
			map.put(TextAttribute.POSTURE, textEditBox.isItalic() ? TextAttribute.POSTURE_OBLIQUE
					: TextAttribute.POSTURE_REGULAR);
			map.put(TextAttribute.WEIGHT, textEditBox.isBold() ? TextAttribute.WEIGHT_BOLD
					: TextAttribute.WEIGHT_REGULAR);
			if (textEditBox.getState() == 64) {
				if (obj.getOwnerPlot() != null) {
					map.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(
							obj.getOwnerPlot().getLnfName(), textEditBox.getTextColor()));
				} else {
					map.put(TextAttribute.FOREGROUND,
							Windows7Lnf.getDisabledTextColor(textEditBox.getTextColor()));
				}
			} else {
				map.put(TextAttribute.FOREGROUND, textEditBox.getTextColor());
			}

			Graphics2D g2d = (Graphics2D) g;

			float pen = 0;
			// y tracks the baseline: it starts one pixel below the top margin, and each layout
			// adds its ascent before drawing.
			float y = (float) textEditBox.getY() + txtOffsetY + 1;
			for (int i = 0; i < txtLines.length; i++) {
				String txt = txtLines[i];
				// An empty line is replaced with a space because AttributedString rejects
				// attributes on zero-length text; the space also keeps the blank line's height.
				if (txt.length() == 0) {
					txt = " ";
				}
				AttributedString aStr = new AttributedString(txt, map);
				AttributedCharacterIterator pListing = aStr.getIterator();
				int start = pListing.getBeginIndex();
				int end = pListing.getEndIndex();
				FontRenderContext temp = g2d.getFontRenderContext();
				LineBreakMeasurer measurer = new LineBreakMeasurer(pListing,
						temp);
				// Example: width 100 and margin 3 give a wrapping width of 94.
				float wrappingWidth = (float) textEditBox.getWidth() - txtOffsetX * 2;
				measurer.setPosition(start);
				while (measurer.getPosition() < end) {

					TextLayout layout = measurer.nextLayout(wrappingWidth);

					// With x 10, margin 3, wrap 94 and advance 40: left puts pen at 13, centre at
					// 10+27+3=40, right at 10+54+3=67. Any other alignment value keeps the
					// previous pen, which starts at 0.
					switch (textEditBox.getHorAlign()) {
					case -1: // 左对齐
						pen = (int) textEditBox.getX() + txtOffsetX;
						break;
					case 0: // 居中
						pen = (int) textEditBox.getX()
								+ (wrappingWidth - layout.getAdvance()) / 2
								+ txtOffsetX;
						break;
					case 1: // 右对齐
						pen = (int) textEditBox.getX()
								+ (wrappingWidth - layout.getAdvance())
								+ txtOffsetX;
						break;
					default:
						break;
					}
					y += layout.getAscent();
					layout.draw(g2d, pen, y);
					lastTextRect = layout.getBounds().getBounds();
					lastTextRect.setLocation((int)pen, (int)y);
					float dy = layout.getDescent() + layout.getLeading();
					y += dy;
				}
			}
			// A piece whose bounds have zero height, such as a single space, gets the height of a
			// measured "A", so the caret still has a visible length.
			if (lastTextRect != null && lastTextRect.height == 0) {
				g.setFont(new Font(textEditBox.getFontName(), Font.PLAIN,
						(int) textEditBox.getFontSize()));
				Rectangle2D rect2d = measureStringBounds(g, "A");
				lastTextRect.height = (int) rect2d.getHeight();
			}

			textEditBox.setText(originalText);
			textEditBox.setTextColor(originalColor);
		}

		Color originalColor = g.getColor();
			if (textEditBox.isPaintBorder()) {
				if (obj.getState() == 64) {
						g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
				} else {
					g.setColor(BORDER_COLOR);
				}
				// Width and height minus one keep the one-pixel stroke inside the element
				// rectangle.
				g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
			}
		g.setColor(Color.BLACK);
		// Example: a last rectangle at (50, 30), width 20 and height 12 puts the caret at x 71,
		// from y 32 up to y 16.
		if (textEditBox.isShowCaret() && lastTextRect != null) {
			// 在最后一段文本之后绘制光标
			int x1 = lastTextRect.x + lastTextRect.width + 1;
			int y1 = lastTextRect.y + 2;
			g.drawLine(x1, y1, x1, y1 - lastTextRect.height - 4);
		}
		g.setColor(originalColor);
		g.setClip(originalClip);
	}
}
