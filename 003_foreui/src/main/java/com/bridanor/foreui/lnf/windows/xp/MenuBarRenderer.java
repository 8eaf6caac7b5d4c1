/*
 * Paints a horizontal menu bar: a nine-grid background image, then each menu text from left to
 * right with an optional icon before it. The selected entry gets a blue box and white text. Font
 * and color are restored at the end, and the clip is never changed.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/**
 * MenuBar的windows xp外观渲染器。
 */
public class MenuBarRenderer extends BaseRenderer {

	private static final Color SELECTION_BG_COLOR = new Color(49, 106, 197);			// 选中背景色

	@Override
	public void paintElement(Graphics graphics, BaseElement element) {
		MenuBar menuBar = (MenuBar)element;
		int x = (int)menuBar.getX();
		int y = (int)menuBar.getY();
		int w = (int)menuBar.getWidth();
		int h = (int)menuBar.getHeight();
		String[] menuTexts = menuBar.getMenuTexts();
		int len = menuTexts.length;
		int menuMargin = menuBar.getMenuMargin();
		Color colorBackup = graphics.getColor();
		Font fontBackup = graphics.getFont();
		
		// 绘制背景，背景采用九宫格方式绘制
		drawImageWith9Grids(graphics, getImageIcon("menubar_bg.png").getImage(), x + 4, y, x + w - 4, y + h, new Insets(0, 0, 1, 0), true);
		
		// 绘制每个菜单项的文本
		String fontName = menuBar.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(menuBar.getOwnerPlot());
		}
		graphics.setFont(new Font(fontName, Font.PLAIN, (int)menuBar.getFontSize()));		// 设置字体，后面测量文字大小和绘制字符串会使用
		int fontY = -1;			// 文字基线位置，由第一个菜单项计算
		// The first item starts menuMargin plus 4 pixels in, matching the background's 4-pixel
		// inset.
		int curX = x + menuMargin + 4;
		for (int i = 0;i < len; i++) {
			int startX = curX;
			ImageData imageData = menuBar.getImageDataFromText(menuTexts[i]);
			if (imageData != null) {
				// curX now points at the text, while startX still marks the icon's left edge.
				curX = curX + imageData.getDisplayWidth() + menuBar.getIconTextGap();
			}
			String text = MenuBar.getPureText(menuTexts[i]);
			Rectangle2D bound = measureStringBounds(graphics, text);
			if (fontY == -1) {
				fontY = (int)(y + (h - bound.getHeight()) / 2.0 + bound.getY());
			}
			if (menuBar.getSelectedIndex() == i) {
				int iconWidth = 0;
				if (imageData != null) {
					iconWidth = imageData.getDisplayWidth() + menuBar.getIconTextGap();
				}
				// 绘制选中后的背景
				graphics.setColor(SELECTION_BG_COLOR);
				// The box starts half a margin before the item and spans the icon, the text and
				// one full margin. For example, menuMargin 10, startX 100, a 20-pixel icon with
				// its gap and 30-pixel text give x 95 and width 60, ending 5 past the text.
				graphics.fillRect(startX - menuMargin / 2, y + 3, (int)(iconWidth + bound.getWidth() + menuMargin), h - 6);
				graphics.setColor(Color.WHITE);
			} else {
				// Only unselected items use the disabled color, so a selected item stays white
				// even when disabled.
				if (menuBar.getState() == MultiStateElement.STATE_DISABLED) {
					graphics.setColor(WindowsXpLnf.getDisabledTextColor(menuBar.getTextColor()));
				} else {
					graphics.setColor(menuBar.getTextColor());
				}
			}
			if (imageData != null) {
				graphics.drawImage(imageData.getDisplayImage(), startX, y + (int)(menuBar.getHeight() - imageData.getDisplayHeight()) / 2, null);
			}
			graphics.drawString(text, curX, fontY);
			// The next item starts one menuMargin after this text.
			curX = (int)(curX + bound.getWidth()) + menuMargin;
		}
		
		graphics.setColor(colorBackup);
		graphics.setFont(fontBackup);
	}
	
}
