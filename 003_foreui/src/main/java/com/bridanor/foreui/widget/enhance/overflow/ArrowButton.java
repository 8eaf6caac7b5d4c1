package com.bridanor.foreui.widget.enhance.overflow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A button that paints an arrow pointing in one direction.
 */
public class ArrowButton extends JButton {

	private static final long serialVersionUID = 1L;
	private int direction;
	/**
	 * Used only for the preferred size. paint derives its own arrow size from the current bounds.
	 */
	private int size;

	/**
	 * Creates an ArrowButton of the specified direction and size.
	 * @param direction
	 *            one of the SwingConstants NORTH, SOUTH, EAST or WEST.
	 * @param size
	 *            the width/height of the button in pixels.
	 */
	public ArrowButton(int direction, int size) {
		this.direction = direction;
		this.size = size;
		setFocusable(false);
		setRolloverEnabled(false);
	}

	/**
	 * Paints the button
	 */
	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		Color foreColor = isEnabled() ? Color.BLACK : Color.LIGHT_GRAY;
		boolean isPressed = getModel().isPressed();
		int width = getWidth();
		int height = getHeight();
		int w = width;
		int h = height;

		int size;
		if (direction == SwingConstants.EAST
				|| direction == SwingConstants.WEST) {
			// Arrow depth is about a quarter of the extent: width 15 gives (15+1)/4 = 4 rows.
			size = (width + 1) / 4;
		} else {
			size = (height + 1) / 4;
		}

		if (isPressed) {
			graphics.setColor(Color.LIGHT_GRAY);
		} else {
			graphics.setColor(getBackground());
		}

		if (direction == SwingConstants.NORTH) {
			// Draw up arrow
			graphics.setColor(foreColor);
			// Example: h=15, size=4 gives y=6. Rows 6..9 widen by 2 pixels each, with the apex at
			// the top.
			int y = (h + 1 - size) / 2;
			int x = w / 2;
			for (int i = 0; i < size; i++) {
				graphics.drawLine(x - i, y + i, x + i + 1, y + i);
			}
		} else if (direction == SwingConstants.SOUTH) {
			// Draw down arrow
			graphics.setColor(foreColor);
			int y = ((h + 1 - size) / 2) + size - 1;
			int x = w / 2;
			for (int i = 0; i < size; i++) {
				graphics.drawLine(x - i, y - i, x + i + 1, y - i);
			}
		} else if (direction == SwingConstants.EAST) {
			// Draw right arrow
			graphics.setColor(foreColor);
			// Example: w=15, size=4 gives x=9. Columns run from 9 back to 6, with the apex at the
			// right.
			int x = ((w + 1 - size) / 2) + size - 1;
			int y = h / 2 - 1;
			for (int i = 0; i < size; i++) {
				graphics.drawLine(x - i, y - i, x - i, y + i + 1);
			}
		} else if (direction == SwingConstants.WEST) {
			// Draw left arrow
			graphics.setColor(foreColor);
			int x = (w + 1 - size) / 2;
			int y = h / 2 - 1;
			for (int i = 0; i < size; i++) {
				graphics.drawLine(x + i, y - i, x + i, y + i + 1);
			}
		}
	}

	/**
	 * Returns the preferred dimension of the button
	 */
	@Override
	public Dimension getPreferredSize() {
		if (direction == SwingConstants.EAST
				|| direction == SwingConstants.WEST) {
			// Size 15 gives 14x15. The narrow side is one pixel shorter.
			return new Dimension(size - 1, size);
		} else if (direction == SwingConstants.NORTH
				|| direction == SwingConstants.SOUTH) {
			return new Dimension(size, size - 1);
		} else {
			// Any other direction has no preferred size.
			return new Dimension(0, 0);
		}
	}

	/**
	 * Returns the minimum dimension of the button
	 */
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Returns the maximum dimension of the button
	 */
	@Override
	public Dimension getMaximumSize() {
		// Unbounded, so layouts may stretch the button.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Returns the size of the arrow in pixels.
	 *
	 * @return the arrow size.
	 */
	public int getArrowSize() {
		return size;
	}

	/**
	 * Returns the arrow direction.
	 *
	 * @return one of the SwingConstants, NORTH, SOUTH, EAST or WEST.
	 */
	public int getDirection() {
		return direction;
	}
}
