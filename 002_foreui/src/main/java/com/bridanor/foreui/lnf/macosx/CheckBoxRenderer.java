/*
 * Paints a check box: it picks a box image from the selected, hovering and disabled flags and
 * draws it at the left edge, centered vertically. It then draws the text in a plain font after the
 * image and restores the caller's clip, color and font.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.lnf.windows.xp.WindowsXpLnf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class CheckBoxRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		CheckBox chkBox = (CheckBox) element;
		int x = (int)chkBox.getX();
		int y = (int)chkBox.getY();
		int w = (int)chkBox.getWidth();
		int h = (int)chkBox.getHeight();

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();

		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w+1, h+1)));
		
		// 绘制选择框图像
		String imgFilename = null;
		// Hovering is tested before disabled, so a box that is both hovering and disabled shows
		// the hovering image.
		if (chkBox.isSelected()) {
			if (chkBox.isHovering()) {
				imgFilename = "checkbox_selected_hovering.png";
			}
			else if (chkBox.isDisabled()) {
				imgFilename = "checkbox_selected_disabled.png";
			}
			else {
				imgFilename = "checkbox_selected.png";
			}
		}
		else {
			if (chkBox.isHovering()) {
				imgFilename = "checkbox_hovering.png";
			}
			else if (chkBox.isDisabled()) {
				imgFilename = "checkbox_disabled.png";
			}
			else {
				imgFilename = "checkbox_normal.png";
			}
		}
		Image selBoxImage = getImageIcon(imgFilename).getImage();
		int imgHeight = selBoxImage.getHeight(null);

		g.drawImage(selBoxImage, x, y + (h-imgHeight)/2, null);

		// 构造字体并设置文本内容
		if (chkBox.isDisabled()) {
			g.setColor(MacOsXLnf.getDisabledTextColor(chkBox.getTextColor()));
		}
		else {
			g.setColor(chkBox.getTextColor());
		}
		String fontFamily = chkBox.getFontName();
		if (fontFamily == null) {
			fontFamily = WindowsXpLnf.getDefaultFontName();
		}

		g.setFont(new Font(fontFamily, Font.PLAIN, (int)chkBox.getFontSize()));
		String text = chkBox.getText();
		Rectangle2D bounds = measureStringBounds(g, text);
		Dimension textSize = new Dimension((int)bounds.getWidth(), (int)bounds.getHeight());

		// The slack is measured against the full width, not the width left after the image. Text
		// starts one image height right of x, plus 5 when the slack exceeds 10, else half of any
		// positive slack; with w=120 and a text width of 80 that is x+imgHeight+5.
		int space = w - textSize.width; // X轴上的剩余空间大小 
		int xStart = x + imgHeight; // X方向的文本绘制起始点
		if (space > 10) {
			xStart += 5;
		}
		else {
			xStart += (space > 0 ? space / 2 : 0);
		}
		// Adding bounds.getY() turns the vertically centered text top into a baseline.
		g.drawString(text, xStart, y + (h - textSize.height)/2 + (int)bounds.getY());

		g.setClip(oldClip);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}
}
