/*
 * Paints a Windows 7 style check box. It picks one of six box images from the selected, hovering
 * and disabled flags and draws it at the left edge, centered vertically. It then draws the text in
 * a plain font to the right of the box. Clip, color and font are saved at the start and restored
 * after drawing.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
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

public class CheckBoxRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		//先将元素左上角和宽高转换成整数
		CheckBox ckb = (CheckBox)element;
		int x = (int)ckb.getX();
		int y = (int)ckb.getY();
		int w = (int)ckb.getWidth();
		int h = (int)ckb.getHeight();
		
		//首先保存画笔颜色和字体
		java.awt.Color color_orig = g.getColor();
		java.awt.Font font_orig = g.getFont();
		java.awt.Shape clip_orig = g.getClip();
		
		//再根据元素的位置和大小定出一个剪切区，剪切区应该与原剪切区取交集
		java.awt.Rectangle clipRect = new java.awt.Rectangle(x, y, w + 1, h + 1);
		g.setClip(getIntersectClip(clip_orig, clipRect)); //设置交集剪切区
		
		//首先绘制元素图标
		String iconName = null;
		// Hovering is tested before disabled, so a hovering disabled box shows the hover image.
		if (ckb.isSelected()) {
			if (ckb.isHovering()) {
				iconName = "checkbox_selected_hovering.png";
			} else if (!ckb.isDisabled()) {
				iconName = "checkbox_selected.png";
			} else {
				iconName = "checkbox_selected_disabled.png";
			}
		} else {
			if (ckb.isHovering()) {
				iconName = "checkbox_hovering.png";
			} else if (!ckb.isDisabled()) {
				iconName = "checkbox_normal.png";
			} else {
				iconName = "checkbox_disabled.png";
			}
		}
		java.awt.Image icon = getImageIcon(iconName).getImage();
		int icon_h = icon.getHeight(null);
		g.drawImage(icon, x, y + (h - icon_h) / 2, null);
		
		//然后绘制文本
		if (ckb.isDisabled()) {
			g.setColor(Windows7Lnf.getDisabledTextColor(ckb.getTextColor()));
		} else {
			g.setColor(ckb.getTextColor());
		}
		String fontName = ckb.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(ckb.getOwnerPlot());
		}
		g.setFont(new java.awt.Font(fontName, java.awt.Font.PLAIN, (int)ckb.getFontSize()));
		
		//假设文本与图标之间的间距为5个像素
		final int gap = 5;
		
		//计算出字符串的边界
		String text = ckb.getText();
		java.awt.geom.Rectangle2D strBounds = measureStringBounds(g, text);
		java.awt.Dimension strSize = new java.awt.Dimension((int)strBounds.getWidth(), (int)strBounds.getHeight());
		
		//字符串内容开始的x坐标
		int strStartX = x;
		
		//根据矩形宽度和字符串宽度计算出剩余宽度
		int freeWidth = w - strSize.width;
		//根据图标尺寸和剩余宽度计算出文本的起始x坐标
		strStartX += icon_h;
		// Free width is measured against the text only; a 5-pixel gap applies when it exceeds 10,
		// otherwise half of it, and 0 when negative; with w = 100 and text 60, the text starts at
		// x + icon_h + 5.
		if (freeWidth > 10) { //假设左边界边距和右边界边距均为5个像素
			strStartX += gap;
		} else { //freeWidth <= 10
			strStartX += (freeWidth > 0)?freeWidth / 2:0;
		}
		
		//再根据字符串高度和矩形高度计算出文本的y坐标
		int strStartY = y + (h - strSize.height) / 2 + (int)strBounds.getY();
		
		//最后绘制字符串
		g.drawString(text, strStartX, strStartY);
		
		//绘制完成，恢复剪切区、画笔颜色和字体
		g.setClip(clip_orig);
		g.setColor(color_orig);
		g.setFont(font_orig);
	}

}
