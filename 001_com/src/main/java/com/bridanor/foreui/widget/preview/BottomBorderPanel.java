/*
 * Paints a component filled with a light beige tone, with a dark gray line along its bottom edge;
 * PlotPreviewPane reuses its public fill color for its corner square.
 */
package com.bridanor.foreui.widget.preview;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class BottomBorderPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	public static final Color backgroundColor = new Color(240, 235, 230);
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.DARK_GRAY);
		g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
	}
}
