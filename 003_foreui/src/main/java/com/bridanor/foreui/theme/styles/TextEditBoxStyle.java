/*
 * Paints an editable text box much like the read-only one, but inset by the control's text margin
 * and always top-aligned. It can show masked text, limits each row to one wrapped line unless the
 * box is multi-row, and finishes with a caret after the last drawn line. The offsets and the last
 * line rectangle are fields that each paint overwrites. Font, colour and paint are restored at the
 * end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

/**
 * TextEditBox 组件的外观样式。
 */
public class TextEditBoxStyle extends BaseStyle {
	private static final long serialVersionUID = 1L;

	private int txtOffsetX;
	private int txtOffsetY;
	/**
	 * Bounds of the last drawn line, moved to its left x and baseline; the caret is placed from
	 * it.
	 */
	private Rectangle lastTextRect;

	public TextEditBoxStyle() {
		txtOffsetX = 0;
		txtOffsetY = 0;
		createState(MultiStateElement.STATE_DISABLED);
	}

	protected String getDependentTarget(String target) {
		return null;
	}

	/**
	 * 绘制 TextEditBox
	 */
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		Graphics2D g2d = (Graphics2D) g;
		Paint savedPaint = g2d.getPaint();

		TextEditBox control = (TextEditBox) element;
		Rectangle rect = control.getRect();

		// 2. 获得 Graphics
		Font savedFont = g.getFont();
		Color savedColor = g.getColor();

		// 3. 绘制ControlEditBox
		int state = control.getState();
		// 背景颜色、边框

		BgBdParams gradientParams = getBgBdParameters(element, state, null, rect, false, false, false);
		gradientParams.paintBorder = control.isPaintBorder();
		drawBackgroundAndBorders(g, gradientParams);
		// 文字
		FontParams fontParams = getFontParameters(element, state, null);
		applyFontParameters(g, fontParams);
		// 4. 设置 Text Attribute
		Hashtable atts = new Hashtable();
		atts.put(TextAttribute.FAMILY, fontParams.fontName);
		atts.put(TextAttribute.SIZE, fontParams.fontSize);
		atts.put(TextAttribute.UNDERLINE, fontParams.underline ? TextAttribute.UNDERLINE_ON.intValue() : -1);
		atts.put(TextAttribute.POSTURE, fontParams.italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
		atts.put(TextAttribute.WEIGHT, fontParams.bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);

		txtOffsetX = control.getTextMargin();
		txtOffsetY = control.getTextMargin();
		String[] rows;
		String txt;
		// 保存原文本，绘制加密文本后恢复
		String realTxt = control.getText();
		if (control.isEncrypt()) {
			control.setText(control.getEncryptText());
		}
		int caretX, caretY;
		float drawPosX = 0, drawPosY;
		// Limit -1 keeps trailing empty rows, so text ending in a newline gets a blank last row
		// and the caret moves to it.
		rows = control.getText().split("\\n", -1);
		// No vertical alignment here: drawing starts one pixel below the top margin.
		drawPosY = (float) control.getY() + txtOffsetY + 1.0F;
		for (int i = 0; i < rows.length; i++) {
			txt = rows[i];
			if (txt.length() == 0) txt = " ";
			AttributedString attString = new AttributedString(txt, atts);
			AttributedCharacterIterator paragraph = attString.getIterator();
			int paragraphStart = paragraph.getBeginIndex();
			int paragraphEnd = paragraph.getEndIndex();
			FontRenderContext frc = g2d.getFontRenderContext();
			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
			float wrappingWidth = (float) control.getWidth() - txtOffsetX * 2;
			lineMeasurer.setPosition(paragraphStart);
			while (lineMeasurer.getPosition() < paragraphEnd) {
				int oleft = lineMeasurer.getPosition();
				TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
				int oright = lineMeasurer.getPosition();
				// 水平对齐: -1 左, 0 居中, 1 右
				switch (control.getHorAlign()) {
					case -1:
						drawPosX = ((int) control.getX()) + txtOffsetX;
						break;
					case 0:
						drawPosX = ((int) control.getX()) + (wrappingWidth - layout.getAdvance()) / 2 + txtOffsetX;
						break;
					case 1:
						drawPosX = ((int) control.getX()) + wrappingWidth - layout.getAdvance() + txtOffsetX;
						break;
				}
				String s = txt.substring(oleft, oright);
				Rectangle2D bounds = measureStringBounds(g, s);
				drawString(g, s, (int) drawPosX, (int) drawPosY, (int) bounds.getWidth(), (int) bounds.getHeight(),
						(int) bounds.getY(),
						fontParams.fontName, fontParams.fontSize, fontParams.textColor,
						fontParams.bold, fontParams.italic, fontParams.underline);
				// The location is set after the ascent is added, so the stored y is this line's
				// baseline.
				lastTextRect = layout.getBounds().getBounds();
				drawPosY = drawPosY + layout.getAscent();
				lastTextRect.setLocation((int) drawPosX, (int) drawPosY);
				drawPosY += (layout.getDescent() + layout.getLeading());
				// Single-row mode keeps only the first wrapped line of each row; the outer loop
				// still visits later rows.
				if (!control.isMultirow()) { break; }
			}
		}

		// A line of only spaces, such as a blank row, can have zero-height bounds, so the height
		// of a plain A in the control's font gives the caret a size.
		if ((lastTextRect != null) && (lastTextRect.height == 0)) {
			int fontSize = (int) BaseElement.getActualFontSize(control);
			g.setFont(new Font(control.getFontName(), Font.PLAIN, fontSize));
			lastTextRect.height = (int) measureStringBounds(g, "A").getHeight();
		}
		control.setText(realTxt);
		if ((control.isShowCaret()) && (lastTextRect != null)) {
			g.setColor(Color.DARK_GRAY);
			// The caret runs one pixel right of the line, from one pixel below the baseline upward
			// by the line height plus 2. With x 20, width 50, baseline 40 and height 12, it runs
			// from (71, 41) to (71, 27).
			caretX = lastTextRect.x + lastTextRect.width + 1;
			caretY = lastTextRect.y + 1;
			g.drawLine(caretX, caretY, caretX, caretY - lastTextRect.height - 2);
		}

		g.setFont(savedFont);
		g.setColor(savedColor);
		g2d.setPaint(savedPaint);
	}
}
