/*
 * Paints a 16 by 16 icon of three small black dots in a row and restores the Graphics colour
 * afterwards.
 */
package com.bridanor.foreui.widget.property_sheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * <code>EditIcon</code>表示一个图标，用于单击时编辑属性表中属性.
 */
public class EditIcon implements Icon {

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
		// Each dot is 2 by 2 pixels at y+7, with left edges at x+4, x+7 and x+10.
		g.fillOval(x + 4, y + 7, 2, 2);
		g.fillOval(x + 7, y + 7, 2, 2);
		g.fillOval(x + 10, y + 7, 2, 2);
		g.setColor(old);
	}
}
