/*
 * Draws a filled triangle over the normal button painting, pointing in one of the four
 * SwingConstants compass directions chosen at construction. The triangle is black when the button
 * is enabled and light gray when it is disabled. Its depth follows the button's current bounds,
 * while arrowSize only sets the preferred and minimum size. The button takes no focus and shows no
 * rollover effect. OverflowPanel uses it as the east-pointing button that opens its popup.
 */
package com.bridanor.foreui.widget.enhance.overflow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ArrowButton extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Expected to be SwingConstants.NORTH, SOUTH, EAST or WEST; any other value paints no triangle
	 * and gives a zero preferred size.
	 */
	private int direction;
	private int arrowSize;

	public ArrowButton(int direction, int arrowSize) {
		this.direction = direction;
		this.arrowSize = arrowSize;
		setFocusable(false);
		setRolloverEnabled(false);
	}

	@Override
    public void paint(Graphics g) {
        super.paint(g);

        Color arrowColor = isEnabled() ? Color.BLACK : Color.LIGHT_GRAY;
        boolean pressed = getModel().isPressed();

        int width = getWidth();
        int height = getHeight();
        int base;
        int mid;
        int h;
        int w;
        int size;

        w = width;
        h = height;

        // The triangle depth is a quarter of the side it points along, rounded: a button 14 pixels
        // wide pointing EAST gives (14 + 1) / 4 = 3 columns.
        size = ((direction == SwingConstants.NORTH) || (direction == SwingConstants.SOUTH)) ?
                (height + 1) / 4 : (width + 1) / 4;

        if (pressed) {
            g.setColor(Color.LIGHT_GRAY);
        } else {
            g.setColor(getBackground());
        }

        if (direction == SwingConstants.NORTH) {
            g.setColor(arrowColor);
            // Rows start at the tip and widen by two pixels each, centred on mid; with h = 15 and
            // size 3 the rows sit at y = 6, 7 and 8.
            base = (h + 1 - size) / 2;
            mid = (w / 2);
            for (int i = 0; i < size; i++) {
                g.drawLine(mid-i, base+i, mid+i+1, base+i);
            }
        } else if (direction == SwingConstants.SOUTH) {
            g.setColor(arrowColor);
            base = (h + 1 - size) / 2 + size-1;
            mid = (w / 2);
            for (int i = 0; i < size; i++) {
                g.drawLine(mid-i, base-i, mid+i+1, base-i);
            }
        } else if (direction == SwingConstants.EAST) {
            g.setColor(arrowColor);
            // For EAST the tip is the rightmost column and the columns widen leftwards; with w =
            // 14 and h = 15 they sit at x = 8, 7 and 6 and span y 6-7, 5-8 and 4-9.
            base = (w + 1 - size) / 2 + size - 1;
            mid = (h / 2) - 1;
            for (int i = 0; i < size; i++) {
                g.drawLine(base-i, mid-i, base-i, mid+i+1);
            }
        } else if (direction == SwingConstants.WEST) {
            g.setColor(arrowColor);
            base = (w + 1 - size) / 2;
            mid = (h / 2) - 1;
            for (int i = 0; i < size; i++) {
                g.drawLine(base+i, mid-i, base+i, mid+i+1);
            }
        }
    }

	@Override
	public Dimension getPreferredSize() {
		// The pointing axis gets arrowSize and the cross axis one pixel less, so arrowSize 15
		// gives 15x14 for NORTH or SOUTH and 14x15 for EAST or WEST.
		if ((direction == SwingConstants.NORTH) || (direction == SwingConstants.SOUTH))
			return new Dimension(arrowSize, arrowSize-1);

		if ((direction == SwingConstants.EAST) || (direction == SwingConstants.WEST))
			return new Dimension(arrowSize-1, arrowSize);

		return new Dimension(0, 0);
	}

	@Override
	public Dimension getMinimumSize() {
		// Minimum equals preferred, so layouts cannot shrink the button below its arrow size; the
		// maximum below leaves growth unbounded.
		return getPreferredSize();
	}

    @Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public int getArrowSize() {
		return arrowSize;
	}

	public int getDirection() {
		return direction;
	}
}
