/*
 * Paints a read-only text box: background and border first, then the text split into rows on
 * newline characters. Each row is word-wrapped to the inner width with LineBreakMeasurer and drawn
 * line by line under the element's vertical and horizontal alignment. The border width, when the
 * border is painted, is the inset on every side. Font, colour and paint are restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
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
 * TextBox 组件的外观样式。
 */
public class TextBoxStyle extends BaseStyle {
	private static final long serialVersionUID = 1L;

	public TextBoxStyle() {
		createState(MultiStateElement.STATE_DISABLED);
	}

	/**
	 * No target depends on another for this style.
	 */
	protected String getDependentTarget(String target) {
		return null;
	}

	/**
	 * 绘制 TextBox
	 */
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		Graphics2D g2d = (Graphics2D) g;
		Paint savedPaint = g2d.getPaint();

		// 1. 最外侧可以获得 control 坐标
		TextBox control = (TextBox) element;
		Rectangle rect = control.getRect();
		// 2. 获得 Graphics
		Font savedFont = g.getFont();
		Color savedColor = g.getColor();
		// 3. 绘制 TextBox
		int state = control.getState();
		// 背景颜色、边框
		BgBdParams gradientParams = getBgBdParameters(element, state, null, rect, false, false, false);
		// The element's own flag wins over the theme; when it is false, the text insets below drop
		// to 0.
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

		int borderWidth = gradientParams.paintBorder ? gradientParams.borderWidth : 0;
		String[] rows;
		String txt;
			float drawPosX = 0, drawPosY;
		int sx = borderWidth;
		int sy = borderWidth;
		int textHeight = 0;

		textHeight = control.calcTextSize(true).height - sy * 2;

		// 垂直对齐: -1 顶部, 0 居中, 1 底部
		switch (control.getVertAlign()) {
			case -1:
				drawPosY = sy;
				break;
			case 0:
				drawPosY = (rect.height - textHeight) / 2;
				break;
			case 1:
				drawPosY = rect.height - textHeight - sy;
				break;
			default:
				drawPosY = 0;
        }

		// split drops trailing empty rows. An empty row becomes a space because AttributedString
		// rejects empty text that has attributes, and the space still advances one line.
		rows = control.getText().split("\\n");
		// Made absolute from control.getY(), truncated to whole pixels, plus one.
		drawPosY = (float) control.getY() + (int) drawPosY + 1.0F;
		for (int i = 0; i < rows.length; i++) {
			txt = rows[i];
			if (txt.length() == 0) txt = " ";

			AttributedString attString = new AttributedString(txt, atts);
			AttributedCharacterIterator paragraph = attString.getIterator();
			int paragraphStart = paragraph.getBeginIndex();
			int paragraphEnd = paragraph.getEndIndex();
			FontRenderContext frc = g2d.getFontRenderContext();
			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
			float wrappingWidth = (float) rect.width - sx * 2;
			lineMeasurer.setPosition(paragraphStart);
			while (lineMeasurer.getPosition() < paragraphEnd) {
				int oleft = lineMeasurer.getPosition();
				TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
				int oright = lineMeasurer.getPosition();

				// 水平对齐: -1 左, 0 居中, 1 右
				switch (control.getHorAlign()) {
					case -1:
						drawPosX = rect.x + sx;
						break;
					case 0:
						drawPosX = rect.x + (wrappingWidth - layout.getAdvance()) / 2 + sx;
						break;
					case 1:
						drawPosX = rect.x + wrappingWidth - layout.getAdvance() + sx;
						break;
                }

				// Measurer positions index into txt, since the attributed string was built from
				// it.
				String s = txt.substring(oleft, oright);
				Rectangle2D bounds = measureStringBounds(g, s);
				drawString(g, s, (int) drawPosX, (int) drawPosY, (int) bounds.getWidth(), (int) bounds.getHeight(),
						(int) bounds.getY(),
						fontParams.fontName, fontParams.fontSize, fontParams.textColor,
						fontParams.bold, fontParams.italic, fontParams.underline);
				// Each wrapped line moves down by its ascent, descent and leading.
				drawPosY += layout.getAscent();
				drawPosY += (layout.getDescent() + layout.getLeading());
			}
		}

		g.setFont(savedFont);
		g.setColor(savedColor);
		g2d.setPaint(savedPaint);
	}
}
