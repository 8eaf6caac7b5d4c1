/*
 * Icon decorator that paints a wrapped icon turned by a quarter and reports the wrapped icon's
 * width and height swapped.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Shows another icon turned a quarter: DOWN turns it clockwise, so width and height swap.
 */
public class RotatedIcon implements Icon {

	public enum RotationDirection {
		DOWN
	}

	private final Icon icon;

	public RotatedIcon(Icon icon, RotationDirection direction) {
		this.icon = icon;
	}

	@Override
	public int getIconWidth() {
		return icon.getIconHeight();
	}

	@Override
	public int getIconHeight() {
		return icon.getIconWidth();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Painting on a copy and disposing of it leaves the caller's Graphics transform unchanged.
		Graphics2D g2 = (Graphics2D) g.create();
		// Moving right by the rotated width before turning clockwise places the result in the icon
		// box: a 10x30 icon painted at (0,0) fills the 30x10 area from (0,0).
		g2.translate(x + getIconWidth(), y);
		g2.rotate(Math.PI / 2);
		icon.paintIcon(c, g2, 0, 0);
		g2.dispose();
	}
}
