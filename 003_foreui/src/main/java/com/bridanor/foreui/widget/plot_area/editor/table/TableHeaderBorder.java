/*
 * Paints a header-style bevel: dark lines on the right and bottom edges and white lines on the top
 * and left, with insets of 2 pixels on every side except the right.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class TableHeaderBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private static final Color BORDER_DARK = new Color(138, 138, 138);
	
	private static final Color BORDER_LIGHT = new Color(255, 255, 255);

	protected Insets editorBorderInsets = new Insets(2, 2, 2, 0);

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// Drawing uses coordinates relative to the border origin. Translating back afterwards
		// restores the Graphics for the caller.
		g.translate(x, y);

		g.setColor(BORDER_DARK);
		g.drawLine(w - 1, 0, w - 1, h - 1);
		g.drawLine(1, h - 1, w - 1, h - 1);

		g.setColor(BORDER_LIGHT);
		g.drawLine(0, 0, w - 2, 0);
		g.drawLine(0, 0, 0, h - 2);

		g.translate(-x, -y);
	}

	public Insets getBorderInsets(Component c) {
		return editorBorderInsets;
	}

}
