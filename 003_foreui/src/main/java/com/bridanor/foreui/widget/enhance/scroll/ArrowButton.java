/*
 * A Swing button that paints a small triangle pointing north, south, east or west over the normal
 * button look. The constructor fixes the direction and a nominal size. paint stacks one-pixel
 * lines that widen by two pixels per row, centred in the current bounds, black when enabled and
 * light gray when disabled. The size hints come from the arrow size, one pixel shorter along the
 * arrow's axis. The maximum size is unbounded, so a layout may stretch the button.
 */
package com.bridanor.foreui.widget.enhance.scroll;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;

public class ArrowButton extends JButton {

    private static final long serialVersionUID = 1L;

    /**
     * The values equal SwingConstants.NORTH, EAST, SOUTH and WEST, so those constants work as
     * directions too; any other value paints no triangle.
     */
    public static final int NORTH = 1;
    public static final int SOUTH = 5;
    public static final int WEST = 7;
    public static final int EAST = 3;

    private int direction;
    private int arrowSize;

    public ArrowButton(int direction, int arrowSize) {
        this.direction = direction;
        this.arrowSize = arrowSize;
        // Not focusable, so pressing an arrow leaves keyboard focus where it was.
        setFocusable(false);
        setRolloverEnabled(false);
    }

    /**
     * The arrows are triangles drawn line by line.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Color arrowColor = isEnabled() ? Color.BLACK : Color.LIGHT_GRAY;

        boolean down = getModel().isPressed();
        int w = getWidth();
        int h = getHeight();
        int x, y, iw, ih;
        if (direction == WEST || direction == EAST) {
            // The triangle's extent is a quarter of the bounds, rounded: a 16 by 15 button gives
            // iw = 4 and ih = 4.
            iw = (w + 1) / 4;
            ih = (h + 1) / 4;
        } else {
            iw = (w + 1) / 4;
            ih = (h + 1) / 4;
        }

        if (down) {
            g.setColor(Color.LIGHT_GRAY);
        } else {
            g.setColor(getBackground());
        }

        if (direction == NORTH) {
            g.setColor(arrowColor);
            // Row i spans x - i to x + i + 1, so it is 2i + 2 pixels wide; with h = 15 and ih = 4
            // the rows fill y 6 to 9 and the last is 8 wide.
            y = (h + 1 - ih) / 2;
            x = w / 2;
            for (int i = 0; i < ih; i++) {
                g.drawLine(x - i, y + i, x + i + 1, y + i);
            }
        } else if (direction == SOUTH) {
            g.setColor(arrowColor);
            // Starts at the bottom row and widens upward, so the narrow tip points down.
            y = (h + 1 - ih) / 2 + ih - 1;
            x = w / 2;
            for (int i = 0; i < ih; i++) {
                g.drawLine(x - i, y - i, x + i + 1, y - i);
            }
        } else if (direction == EAST) {
            g.setColor(arrowColor);
            x = (w + 1 - iw) / 2 + iw - 1;
            // The column for step i spans y - i to y + i + 1, so the tip sits on the vertical
            // centre line.
            y = h / 2 - 1;
            for (int i = 0; i < iw; i++) {
                g.drawLine(x - i, y - i, x - i, y + i + 1);
            }
        } else if (direction == WEST) {
            g.setColor(arrowColor);
            x = (w + 1 - iw) / 2;
            y = h / 2 - 1;
            for (int i = 0; i < iw; i++) {
                g.drawLine(x + i, y - i, x + i, y + i + 1);
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (direction == NORTH || direction == SOUTH) {
            return new Dimension(arrowSize, arrowSize - 1);
        } else if (direction == WEST || direction == EAST) {
            return new Dimension(arrowSize - 1, arrowSize);
        } else {
            // Unknown directions ask for no space.
            return new Dimension(0, 0);
        }
    }

    @Override
    public Dimension getMinimumSize() {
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
