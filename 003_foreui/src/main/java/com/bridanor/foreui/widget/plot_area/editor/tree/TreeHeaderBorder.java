/*
 * Paints a one-pixel raised bevel around header cells: light top and left edges, dark right and
 * bottom edges.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * The border used for the header cells.
 * 
 */
public class TreeHeaderBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private static final Color BORDER_DARK = new Color(138, 138, 138);
	private static final Color BORDER_LIGHT = new Color(255, 255, 255);

	/**
	 * Returned as-is by getBorderInsets; the right inset is zero.
	 */
	protected Insets editorBorderInsets = new Insets(2, 2, 2, 0);

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		// Draws relative to the border's corner; the closing translate restores the caller's
		// origin.
		g.translate(x, y);
		g.setColor(BORDER_DARK);
		g.drawLine(width - 1, 0, width - 1, height - 1);
		g.drawLine(1, height - 1, width - 1, height - 1);
		g.setColor(BORDER_LIGHT);
		g.drawLine(0, 0, width - 2, 0);
		g.drawLine(0, 0, 0, height - 2);
		g.translate(-x, -y);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return editorBorderInsets;
	}
}
