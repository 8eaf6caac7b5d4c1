/*
 * Paints a radio button as a state image at the left followed by its text, clipped to the element
 * bounds. It saves the color, font and clip first and restores them at the end.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 单选按钮的windows xp外观渲染器。
 */
public class RadioButtonRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics graphics, BaseElement element) {
		RadioButton radioButton = (RadioButton)element;
		int x = (int)radioButton.getX();
		int y = (int)radioButton.getY();
		int w = (int)radioButton.getWidth();
		int h = (int)radioButton.getHeight();
		Color colorBackup = graphics.getColor();
		Font fontBackup = graphics.getFont();
		Shape clipBackup = graphics.getClip();
		graphics.setClip(getIntersectClip(clipBackup, new Rectangle(x, y, w, h)));
		String resFileName = null;
		// Hovering is checked before disabled, so a hovered disabled button shows the hover image.
		if (radioButton.isSelected()) {
			if (radioButton.isHovering()) {
				resFileName = "radiobutton_selected_hovering.png";
			} else if (radioButton.isDisabled()) {
				resFileName = "radiobutton_selected_disabled.png";
			} else {
				resFileName = "radiobutton_selected.png";
			}
		} else {
			if (radioButton.isHovering()) {
				resFileName = "radiobutton_hovering.png";
			} else if (radioButton.isDisabled()) {
				resFileName = "radiobutton_disabled.png";
			} else {
				resFileName = "radiobutton_normal.png";
			}
		}
		// 绘制单选框
		Image radioImage = getImageIcon(resFileName).getImage();
		// The image is vertically centered at the left edge, and its height also serves as the
		// width the text is placed after.
		int radioButtonSize = radioImage.getHeight(null);			// 单选按钮的大小，和图片高度一致
		graphics.drawImage(radioImage, x, y + (h - radioButtonSize) / 2, null);
		
		if (radioButton.isDisabled()) {
			graphics.setColor(WindowsXpLnf.getDisabledTextColor(radioButton.getTextColor()));
		} else {
			graphics.setColor(radioButton.getTextColor());
		}
		String fontName = radioButton.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(radioButton.getOwnerPlot());
		}
		graphics.setFont(new Font(fontName, Font.PLAIN, (int)radioButton.getFontSize()));
		
		// 绘制文字
		int textMargin = radioButton.getTextMargin();
		String text = radioButton.getText();
		Rectangle2D bound = measureStringBounds(graphics, text);			// 计算字符串的大小
		Dimension size = new Dimension((int)bound.getWidth(), (int)bound.getHeight());
		int textX = x + radioButtonSize;			// 单选按钮后面紧挨着文本的绘制位置
		// delta compares the whole width with the text width, not counting the image. For example,
		// w = 100, text 60 and margin 5 give delta 40, above 2 * 5, so the text starts 5 after the
		// image. Otherwise half of delta is used, or 0 if negative, so w = 64 gives 2.
		int delta = w - size.width;
		if (delta > textMargin * 2) {
			// 如果多余的大小还比较多，则需要文本左右的间隔为textMargin
			textX = textX + textMargin;			// 文本左边有离单选按钮一定的间隔
		} else {
			// 多余的部分两边均分
			textX = textX + (delta > 0 ? delta / 2 : 0);
		}
		// The baseline centers the measured text height in the element and adds the bounds' y
		// offset from measureStringBounds.
		graphics.drawString(text, textX, y + (h - size.height) / 2 + (int)bound.getY());
		
		graphics.setClip(clipBackup);
		graphics.setColor(colorBackup);
		graphics.setFont(fontBackup);
	}

}
