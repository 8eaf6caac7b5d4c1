/*
 * Paints a Windows 7 style combo box. When decoration is on, it draws a nine-grid button
 * background chosen by the disabled and hovering flags and a drop-down arrow at the right. Outside
 * sim mode it draws the selected string left-aligned and centered vertically. The clip is the
 * element's exact box, intersected with the existing clip, and clip, color and font are restored
 * at the end. fillElementBackground fills through the base class only when decoration is off.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseLnf;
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
		//先将元素左上角和宽高转换成整数
		ComboBox cmb = (ComboBox)element;
		int x = (int)cmb.getX();
		int y = (int)cmb.getY();
		int w = (int)cmb.getWidth();
		int h = (int)cmb.getHeight();
		
		//首先保存画笔的颜色和字体
		java.awt.Color color_orig = g.getColor();
		java.awt.Font font_orig = g.getFont();
		java.awt.Shape clip_orig = g.getClip();
		
		//再根据元素的位置和大小定出一个剪切区，剪切区应该与原剪切区取交集
		java.awt.Rectangle clipRect = new java.awt.Rectangle(x, y, w, h);
		g.setClip(getIntersectClip(clip_orig, clipRect)); //设置交集剪切区
		
		if (cmb.isPaintDecoration()) {
			//绘制元素的按钮背景，通过九宫格方式绘制
			String btImgName = null;
			// Disabled is tested before hovering, so a disabled box never shows the hover image.
			if (cmb.isDisabled()) {
				btImgName = "combobox_button_disabled.png";
			} else if (cmb.isHovering()) {
				btImgName = "combobox_button_hovering.png";
			} else {
				btImgName = "combobox_button.png";
			}
			java.awt.Image btImg = getImageIcon(btImgName).getImage();
			drawImageWith9Grids(g, btImg, x, y, x + w, y + h, new java.awt.Insets(4, 4, 4, 4), true);
		}
		
		//如果元素不在模拟状态下，则需要绘制左边的文本
		if (!cmb.isSimMode()) {
			if (cmb.isDisabled()) {
				g.setColor(Windows7Lnf.getDisabledTextColor(cmb.getTextColor()));
			} else {
				g.setColor(cmb.getTextColor());
			}
			String fontName = cmb.getFontName();
			if (fontName == null) {
				fontName = BaseLnf.getDefaultFontNameByPlot(cmb.getOwnerPlot());
			}
			g.setFont(new java.awt.Font(fontName, java.awt.Font.PLAIN, (int)cmb.getFontSize()));
			int cntMargin = cmb.getTextMargin();
			
			//计算出字符串的边界
			String selectedStr = cmb.getSelectedString();
			java.awt.geom.Rectangle2D strBounds = measureStringBounds(g, selectedStr);
			java.awt.Dimension strSize = new java.awt.Dimension((int)strBounds.getWidth(), (int)strBounds.getHeight());
			
			//首先根据矩形宽度和前景内容宽度计算出前景内容的起始x坐标
			int freeWidth = w - strSize.width;
			int strStartX = x;
			
			// With w = 120, a 50-pixel string and margin 4, free 70 exceeds 8, so the text starts
			// at x + 4; a string wider than the box starts at x.
			int leftMargin = (freeWidth > cntMargin * 2)?cntMargin:(freeWidth > 0)?(freeWidth / 2):0; //取边界边距和剩余空间中较小那个为前景内容左边距
			strStartX += leftMargin; //左对齐
			
			//再根据字符串高度和矩形高度计算出前景内容的y坐标
			int strStartY = y + (h - strSize.height) / 2 + (int)strBounds.getY();
			
			//开始绘制文本
			strStartY -= 1; //向上移1像素
			g.drawString(selectedStr, strStartX, strStartY);
		}
		
		//绘制右侧的下拉箭头
		if (cmb.isPaintDecoration()) {
			java.awt.Image arrowImg = null;
			if (cmb.isDisabled()) {
				arrowImg = getImageIcon("combobox_arrow_disabled.png").getImage();
			} else {
				arrowImg = getImageIcon("combobox_arrow.png").getImage();
			}
			// Centers the arrow in an h-by-h square at the right end; with w = 120, h = 22 and an
			// 8-pixel arrow, it starts at x + 105 and is centered on x + 109.
			g.drawImage(arrowImg, x + w - (h + arrowImg.getWidth(null)) / 2,
					y + (h - arrowImg.getHeight(null)) / 2, null);
		}
		
		//恢复剪切区、画笔字体和颜色
		g.setClip(clip_orig);
		g.setColor(color_orig);
		g.setFont(font_orig);
	}

	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
		ComboBox cbb = (ComboBox)element;
		// With decoration on, the nine-grid image serves as the background, so the base fill is
		// skipped.
		if (!cbb.isPaintDecoration()) {
			super.fillElementBackground(g, element);
		}
	}

}
