/*
 * Paints a 16 by 16 icon showing a black X and restores the Graphics colour afterwards, so later
 * painting is unaffected.
 */
package com.bridanor.foreui.widget.property_sheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * <code>ClearIcon</code>表示一个图标，用单击时清除属性表中编辑框中的值.
 */
public class ClearIcon implements Icon {

	/**
	 * 获取图标高度.
	 * 
	 */
	public int getIconHeight() {
		return 16;
	}

	/**
	 * 获取图标宽度.
	 * 
	 */
	public int getIconWidth() {
		return 16;
	}

	/**
	 * 画图标.
	 * 
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color old = g.getColor();
		g.setColor(Color.BLACK);
		// The two diagonals span x+3..x+12 and y+4..y+12 and cross near the middle of the icon.
		g.drawLine(x + 3, y + 4, x + 12, y + 12);
		g.drawLine(x + 3, y + 12, x + 12, y + 4);
		g.setColor(old);
	}
}
