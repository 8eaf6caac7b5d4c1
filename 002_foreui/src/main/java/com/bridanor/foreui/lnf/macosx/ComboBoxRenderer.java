/*
 * Paints a combo box from two nine-grid images, a text cell on the left and a drop-down button on
 * the right. The selected string is drawn in the cell unless the element is in sim mode, and an
 * arrow image is centered on the button. The images switch to disabled or hovering variants
 * according to the element's flags, and the caller's clip, color and font are restored at the end.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ComboBoxRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		ComboBox combo = (ComboBox) element;
		int x = (int)combo.getX();
		int y = (int)combo.getY();
		int w = (int)combo.getWidth();
		int h = (int)combo.getHeight();

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();

		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w, h)));
		
		// 绘制cell图片，和下拉选择按钮
		Image cellImg = null;
		if (combo.isDisabled()) {
			cellImg = getImageIcon("combobox_cell_disabled.png").getImage();
		}
		else {
			cellImg = getImageIcon("combobox_cell.png").getImage();
		}
		Image comboBoxBtnImg;
		String imgFilename = null;
		if (combo.isDisabled()) {
			imgFilename = "combobox_button_disabled.png";
		}
		else if (combo.isHovering()) {
			imgFilename = "combobox_button_hovering.png";
		}
		else {
			imgFilename = "combobox_button.png";
		}
		comboBoxBtnImg = getImageIcon(imgFilename).getImage();
		// The button keeps its image's aspect ratio at the element's height; multiplying before
		// dividing keeps integer precision, so h=22 with a 20x24 image gives 440/24 = 18.
		int btnWidth = h * comboBoxBtnImg.getWidth(null) / comboBoxBtnImg.getHeight(null);
		drawImageWith9Grids(g, cellImg, x, y, x + w - btnWidth, y + h, new Insets(5, 6, 6, 0), true);
		
		if (!combo.isSimMode()) {
			// 构造字体并设置文本内容
			if (combo.isDisabled()) {
				g.setColor(MacOsXLnf.getDisabledTextColor(combo.getTextColor()));
			}
			else {
				g.setColor(combo.getTextColor());
			}
			String fontFamily = combo.getFontName();
			if (fontFamily == null) {
				fontFamily = MacOsXLnf.getDefaultFontName();
			}
			g.setFont(new Font(fontFamily, Font.PLAIN, (int)combo.getFontSize()));
			int leftMargin = combo.getTextMargin();
			String text = combo.getSelectedString();
			Rectangle2D bounds = measureStringBounds(g, text);
			Dimension textSize = new Dimension((int)bounds.getWidth(), (int)bounds.getHeight());

			// The slack leaves out the button width; the text starts at the margin only when the
			// slack is strictly more than two margins, otherwise at half of any positive slack.
			int space = w - btnWidth - textSize.width; // X轴上的剩余空间大小 
			int xStart = x; // X方向的文本绘制起始点
			if (space > leftMargin * 2) {
				xStart += leftMargin;
			}
			else {
				xStart += (space > 0 ? space / 2 : 0);
			}
			// The trailing -1 raises the baseline one pixel above the centered position.
			g.drawString(text, xStart, y + (h - textSize.height)/2 + (int)bounds.getY() -1);
		}

		// 绘制下拉选择按钮
		drawImageWith9Grids(g, comboBoxBtnImg, x + w - btnWidth, y, x + w, y + h, new Insets(5, 0, 6, 6), true);
		// 绘制箭头
		Image arrowImg = null;
		if (combo.isDisabled()) {
			arrowImg = getImageIcon("combobox_arrow_disabled.png").getImage();
		}
		else {
			arrowImg = getImageIcon("combobox_arrow.png").getImage();
		}
		// x+w-btnWidth/2 is the button's center, so subtracting half the arrow width centers the
		// arrow there.
		g.drawImage(
			arrowImg, x + w - (btnWidth + arrowImg.getWidth(null))/2, y + (h - arrowImg.getHeight(null))/2, 
			null);

		g.setClip(oldClip);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {}
}
