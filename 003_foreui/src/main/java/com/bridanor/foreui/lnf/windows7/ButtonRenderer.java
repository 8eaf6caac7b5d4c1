/*
 * Paints a Windows 7 style button onto an AWT Graphics. It clips to the element's box and draws a
 * background image chosen by state, stretched in nine grids with 4-pixel borders. It then builds a
 * font from the bold, italic, underline and size settings and lays out optional text and an
 * optional icon. Icon placement 2 or more stacks the icon above or below the text, and lower
 * values put it left (0) or right of the text. Alignment -1, 0 and 1 picks left, center or right.
 * Color, font and clip are saved first and restored at the end.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.PatchUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class ButtonRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		//先将元素左上角和宽高转换成整数
		Button bt = (Button)element;
		// The float bounds are truncated, so a button at x = 10.7 paints from column 10.
		int x = (int)bt.getX();
		int y = (int)bt.getY();
		int w = (int)bt.getWidth();
		int h = (int)bt.getHeight();
		
		//首先保存画笔的颜色和字体
		java.awt.Color color_orig = g.getColor();
		java.awt.Font font_orig = g.getFont();
		java.awt.Shape clip_orig = g.getClip();
		
		//再根据元素的位置和大小定出一个剪切区，剪切区应该与原剪切区取交集
		java.awt.Rectangle clipRect = new java.awt.Rectangle(x, y, w + 1, h + 1);
		g.setClip(getIntersectClip(clip_orig, clipRect)); //设置交集剪切区
		
		//首先绘制元素的背景图片，通过九宫方式绘制
		String bgImgName = null;
		// A state other than these four leaves bgImgName null when it reaches getImageIcon.
		switch (bt.getState()) {
			case MultiStateElement.STATE_NORMAL: //正常
				bgImgName = "button_bg.png";
				break;
			case MultiStateElement.STATE_HOVERING: //获得焦点
				bgImgName = "button_bg_focus.png";
				break;
			case MultiStateElement.STATE_SELECTED: //按下
				bgImgName = "button_bg_pressed.png";
				break;
			case MultiStateElement.STATE_DISABLED: //禁用
				bgImgName = "button_bg_disabled.png";
				break;
		}
		// Insets of 4 keep the image's 4-pixel corners and edges unscaled while the middle
		// stretches to fill x..x+w, y..y+h.
		drawImageWith9Grids(g, getImageIcon(bgImgName).getImage(), x, y, x + w, y + h, new java.awt.Insets(4, 4, 4, 4), true);
		
		//根据元素的属性来设置字体
		int fontstyle = java.awt.Font.PLAIN;
		if (bt.isBold()) {
			fontstyle |= java.awt.Font.BOLD;
		}
		if (bt.isItalic()) {
			fontstyle |= java.awt.Font.ITALIC;
		}
		String fontName = bt.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(bt.getOwnerPlot());
		}
		// The size is truncated to int, so 9.5 becomes 9; the font name falls back to the owner
		// plot's default when the element has none.
		java.awt.Font font = new java.awt.Font(fontName, fontstyle, (int)bt.getFontSize());
		
		//如果要求绘制下划线，则派生出带下划线属性的字体
		if (bt.isUnderline()) {
			Map<TextAttribute, Object> fontAttributes = new HashMap<TextAttribute, Object>();
			fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			// deriveFont with the attribute map keeps family, style and size and only adds
			// underlining.
			font = font.deriveFont(fontAttributes);
		}
		g.setFont(font);
		
		//取出元素的文本和图标
		String text = bt.getPureText();
		ImageData iconData = bt.getImageData(null);
		
		// With empty text and no icon, only the background is painted.
		if (text.length() > 0 || iconData != null) {
			int cntMargin = bt.getContentMargin();
			
			//首先计算出文本的尺寸
			java.awt.Dimension contentSize = new java.awt.Dimension(0, 0);
			// Stays 0 without text; otherwise it is the vertical offset from measureStringBounds,
			// and adding it to the top of the text box gives the baseline y that drawString needs.
			int strAscent = 0;
			if (text.length() > 0) {
				java.awt.geom.Rectangle2D strBounds = measureStringBounds(g, text);
				contentSize.width = (int)strBounds.getWidth();
				contentSize.height = (int)strBounds.getHeight();
				strAscent = (int)strBounds.getY();
			}
			
			int contentWidth = contentSize.width;
			int contentHeight = contentSize.height;
			// Stacked layout: the width is the wider of text and icon, and the height adds both
			// plus the gap; text 40x12, icon 16x16 and gap 4 give 40x32.
			if (bt.getIconPlacement() >= 2) { //图标在上或在下
				if (iconData != null) {
					contentWidth = Math.max(contentWidth, iconData.getDisplayWidth());
					contentHeight = contentHeight + iconData.getDisplayHeight() + bt.getIconTextGap();
				}
				
				//根据矩形宽度和前景内容宽度计算出前景内容的起始x坐标
				int freeWidth = w - contentWidth;
				int contentX = x;
				switch (bt.getHorAlign()) {
					case -1:
						// The margin is cntMargin when the free width holds two margins, otherwise
						// half the free width, and 0 when the content is wider than the button;
						// with w = 75, content 40 and margin 6, free 35 gives 6, while free 8
						// would give 4.
						int leftMargin = (freeWidth >= cntMargin * 2)?cntMargin:(freeWidth > 0)?(freeWidth / 2):0; //取边界边距和剩余空间中较小那个为前景内容左边距
						contentX += leftMargin; //左对齐
						break;
					case 0: //居中对齐
						// A negative free width puts contentX left of x; the clip cuts off the
						// overflow.
						contentX += freeWidth / 2; break;
					case 1:
						int rightMargin = (freeWidth >= cntMargin * 2)?cntMargin:(freeWidth > 0)?(freeWidth / 2):0; //取边界边距和剩余空间中较小那个为前景内容右边距
						// With x = 0, w = 75, content 40 and margin 6, contentX = 75 - 6 - 40 =
						// 29.
						contentX += w - rightMargin - contentWidth; //右对齐
						break;
				}
				
				//再根据图文顺序、矩形宽度和前景内容高度计算出图标和文本的坐标
				if (iconData != null) {
					// When centered, icon and text are each centered on their own width rather
					// than placed from contentX.
					int iconX = x + (w - iconData.getDisplayWidth()) / 2;
					int strX = x + (w - contentSize.width) / 2;
					if (bt.getHorAlign() == -1) {
						iconX = contentX;
						strX = contentX;
					} else if (bt.getHorAlign() == 1) {
						// Right alignment lines up the right edges of icon and text with the right
						// edge of the content block.
						iconX = contentX + contentWidth - iconData.getDisplayWidth();
						strX = contentX + contentWidth - contentSize.width;
					}
					if (bt.getIconPlacement() == 2) { //图在上，文在下
						// Centers the whole stack vertically; with h = 60, icon 16, gap 4 and text
						// 12, iconY = y + 14 and the baseline sits at y + 34 + strAscent.
						int iconY = y + (h - iconData.getDisplayHeight() - bt.getIconTextGap() - contentSize.height) / 2;
						g.drawImage(iconData.getDisplayImage(), iconX, iconY, null);
						// Disabled buttons use a text color that Windows7Lnf derives from the
						// element's own color.
						if (bt.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
						} else {
							g.setColor(bt.getTextColor());
						}
						int indexY = iconY + iconData.getDisplayHeight() + bt.getIconTextGap() + strAscent;
						// On runtimes PatchUtil reports as older than 1.6, underlined text is
						// drawn by PatchUtil instead of relying on the font's underline attribute.
						if (bt.isUnderline() && !PatchUtil.isJre6OrAbove()) { //如果要下划线，但JRE却不是1.6或以上，则需要换用以下代码段
							PatchUtil.drawStringWithUnderline(g, text, strX, indexY);
						} else {
							g.drawString(text, strX, indexY);
						}
					} else { //图在下，文在上
						if (bt.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
						} else {
							g.setColor(bt.getTextColor());
						}
						int strY = y + (h - iconData.getDisplayHeight() - bt.getIconTextGap() - contentSize.height) / 2;
						if (bt.isUnderline() && !PatchUtil.isJre6OrAbove()) {
							PatchUtil.drawStringWithUnderline(g, text, strX, strY + strAscent);
						} else {
							g.drawString(text, strX, strY + strAscent);
						}
						int iconY = strY + contentSize.height + bt.getIconTextGap();
						g.drawImage(iconData.getDisplayImage(), iconX, iconY, null);
					}
				} else {
					if (bt.getState() == MultiStateElement.STATE_DISABLED) {
						g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
					} else {
						g.setColor(bt.getTextColor());
					}
					// Text only: the string is centered vertically and starts at the aligned
					// contentX.
					int strY = y + (h - contentSize.height) / 2 + strAscent;
					if (bt.isUnderline() && !PatchUtil.isJre6OrAbove()) {
						PatchUtil.drawStringWithUnderline(g, text, contentX, strY);
					} else {
						g.drawString(text, contentX, strY);
					}
				}
			} else { //图标在左或在右
				if (iconData != null) {
					// Side by side: the widths add up with the gap and the height is the taller of
					// the two; text 40x12, icon 16x16 and gap 4 give 60x16.
					contentWidth = contentWidth + iconData.getDisplayWidth() + bt.getIconTextGap();
					contentHeight = Math.max(contentHeight, iconData.getDisplayHeight());
				}
				
				//根据矩形宽度和前景内容宽度计算出前景内容的起始x坐标
				int freeWidth = w - contentWidth;
				int contentX = x;
				switch (bt.getHorAlign()) {
					case -1:
						int leftMargin = (freeWidth >= cntMargin * 2)?cntMargin:(freeWidth > 0)?(freeWidth / 2):0; //取边界边距和剩余空间中较小那个为前景内容左边距
						contentX += leftMargin; //左对齐
						break;
					case 0: //居中对齐
						contentX += freeWidth / 2; break;
					case 1:
						int rightMargin = (freeWidth >= cntMargin * 2)?cntMargin:(freeWidth > 0)?(freeWidth / 2):0; //取边界边距和剩余空间中较小那个为前景内容右边距
						contentX += w - rightMargin - contentWidth; //右对齐
						break;
				}
				
				//再根据图和文的相对位置、矩形高度和前景内容高度计算出图标的y坐标和文本的y坐标（或y坐标加上文本的上延）
				if (iconData != null) {
					if (bt.getIconPlacement() == 0) { //图在左，文在右
						// The icon is centered vertically on its own height; contentX then
						// advances past the icon and the gap so the text follows it.
						g.drawImage(iconData.getDisplayImage(), contentX, y + (h - iconData.getDisplayHeight()) / 2, null);
						if (bt.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
						} else {
							g.setColor(bt.getTextColor());
						}
						contentX += iconData.getDisplayWidth() + bt.getIconTextGap();
						int strY = y + (h - contentSize.height) / 2 + strAscent;
						if (bt.isUnderline() && !PatchUtil.isJre6OrAbove()) {
							PatchUtil.drawStringWithUnderline(g, text, contentX, strY);
						} else {
							g.drawString(text, contentX, strY);
						}
					} else { //图在右，文在左
						if (bt.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
						} else {
							g.setColor(bt.getTextColor());
						}
						int strY = y + (h - contentSize.height) / 2 + strAscent;
						if (bt.isUnderline() && !PatchUtil.isJre6OrAbove()) {
							PatchUtil.drawStringWithUnderline(g, text, contentX, strY);
						} else {
							g.drawString(text, contentX, strY);
						}
						// The icon starts after the measured text width plus the gap.
						g.drawImage(iconData.getDisplayImage(), contentX + contentSize.width + bt.getIconTextGap(),
								y + (h - iconData.getDisplayHeight()) / 2, null);
					}
				} else {
					if (bt.getState() == MultiStateElement.STATE_DISABLED) {
						g.setColor(Windows7Lnf.getDisabledTextColor(bt.getTextColor()));
					} else {
						g.setColor(bt.getTextColor());
					}
					
					int strY = y + (h - contentSize.height) / 2 + strAscent;
					if (bt.isUnderline() && !PatchUtil.isJre6OrAbove()) {
						PatchUtil.drawStringWithUnderline(g, text, contentX, strY);
					} else {
						g.drawString(text, contentX, strY);
					}
				}
			}
		}
		
		//恢复画笔字体和颜色
		g.setFont(font_orig);
		g.setColor(color_orig);
		
		//恢复剪切区
		g.setClip(clip_orig);
	}

	/**
	 * Left empty, so no base background fill is done for buttons; the nine-grid image in
	 * paintElement is the only background.
	 */
	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
	}

}
