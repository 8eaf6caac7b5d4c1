/*
 * Paints a wireframe check box: a 14 px square centered vertically at the left edge, a two-stroke
 * tick when selected, and the label to the right of the square. The disabled state uses grays, and
 * the label is highlighted on hover. Clip, color and font are saved first and restored at the end.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class CheckBoxRenderer extends BaseRenderer {
	public void paintElement(Graphics g, BaseElement ele) {
		CheckBox cb = (CheckBox) ele;

		int x = (int) cb.getX();
		int y = (int) cb.getY();
		// One pixel is taken off so outlines stay inside, and the clip adds that pixel back.
		int width = (int) cb.getWidth() - 1;
		int height = (int) cb.getHeight() - 1;

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();

		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width + 1, height + 1)));

		// / draw the button
		if (cb.isDisabled()) {
			g.setColor(Color.LIGHT_GRAY);
		} else {
			g.setColor(Color.DARK_GRAY);
		}

		int squareSize = 14;

		// drawRect covers squareSize + 1 pixels, so the square spans 15 px.
		g.drawRect(x, y + (height - squareSize) / 2, squareSize, squareSize);

		// / draw the tick
		if (cb.isSelected()) {
			if (cb.isDisabled()) {
				g.setColor(WireframeLnf.getDisabledTextColor(cb.getTextColor()));
			} else {
				g.setColor(cb.getTextColor());
			}
			// The tick runs from (x+2, top+8) down to (x+6, top+12) and up to (x+12, top+2), where
			// top is the square's y.
			g.drawLine(x + 2, y + (height - squareSize) / 2 + squareSize - 6, x + 6, y + (height - squareSize) / 2
					+ squareSize - 2);
			g.drawLine(x + 6, y + (height - squareSize) / 2 + squareSize - 2, x + squareSize - 2, y
					+ (height - squareSize) / 2 + 2);
		}

		// / draw the text
		if (cb.isDisabled()) {
			g.setColor(WireframeLnf.getDisabledTextColor(cb.getTextColor()));
		} else if (cb.isHovering()) {
			g.setColor(WireframeLnf.getHighlightedColor(cb.getTextColor()));
		} else {
			g.setColor(cb.getTextColor());
		}

		String fontName = cb.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(cb.getOwnerPlot());
		}

		g.setFont(new Font(fontName, Font.PLAIN, (int) cb.getFontSize()));

		Dimension textSize = new Dimension(0, 0);
		int baseLine = 0;
		String text = cb.getText();
		Rectangle2D r2d = measureStringBounds(g, text);
		textSize.width = (int) r2d.getWidth();
		textSize.height = (int) r2d.getHeight();
		baseLine = (int) r2d.getY();

		int textIconGap = 5;
		// With width 99 and text 80, 19 px remain, so the label starts 5 px after the square. With
		// text 95 only 4 px remain, and the label starts 2 px after the square.
		int leaveWidth = width - textSize.width;
		int xt = x + squareSize;
		if (leaveWidth > 10) {
			xt += textIconGap;
		} else {
			xt += (leaveWidth > 0 ? (leaveWidth / 2) : 0);
		}
		g.drawString(text, xt, y + (height - textSize.height) / 2 + baseLine);

		g.setClip(oldClip);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}
}
