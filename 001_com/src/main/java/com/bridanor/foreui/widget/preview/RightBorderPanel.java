/*
 * Paints a component filled with a light beige tone, with a dark gray line along its right edge;
 * this fill covers the whole area, hiding the light gray background set in the constructor.
 */
package com.bridanor.foreui.widget.preview;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class RightBorderPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final Color backgroundColor = new Color(240, 235, 230);
	
	public RightBorderPanel() {
		setOpaque(true);
		setBackground(Color.LIGHT_GRAY);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.DARK_GRAY);
		g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
	}
}
