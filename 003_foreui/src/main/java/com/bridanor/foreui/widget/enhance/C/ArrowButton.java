/*
 * Button that draws a solid triangular arrow over its normal painting, pointing up, down, right or
 * left for direction codes 1, 5, 3 and 7. The triangle is built from one-pixel lines, black when
 * enabled and light gray when disabled, and is centred in the current bounds. Preferred and
 * minimum size follow size, while the maximum is unbounded so layouts may stretch it.
 */
package com.bridanor.foreui.widget.enhance.C;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;

public class ArrowButton extends JButton {

    private static final long serialVersionUID = 1L;
    
    private int direction;
    private int size;

    public ArrowButton(int direction, int size) {
        this.direction = direction;
        this.size = size;
        
        setFocusable(false);
        setRolloverEnabled(false);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        
        Color enabledColor = isEnabled() ? Color.BLACK : Color.LIGHT_GRAY;
        boolean pressed = getModel().isPressed();
        
        int w = getWidth();
        int h = getHeight();
        // Triangle depth is a quarter of the width for horizontal arrows and of the height for
        // vertical ones; height 16 gives (16 + 1) / 4 = 4 rows.
        int shift = (direction==7 || direction==3) ? (w + 1) / 4 : (h + 1) / 4;
        
        if (pressed) {
            g.setColor(Color.LIGHT_GRAY);
        } else {
            g.setColor(getBackground());
        }
        if (direction == 1) { //UP
            g.setColor(enabledColor);
            // Centres the triangle vertically: with h 16 and shift 4, rows 6 to 9 are drawn, each
            // spanning 2i + 2 pixels, so they are 2, 4, 6 and 8 wide with the tip at the top.
            int y = (h + 1 - shift) / 2;
            int xc = w / 2;
            for (int i = 0; i < shift; i++) {
                g.drawLine(xc - i, y + i, xc + i + 1, y + i);
            }
        } else if (direction == 5) { //DOWN
            g.setColor(enabledColor);
            // Starts at the bottom row and widens upward, so the tip points down.
            int y = (h + 1 - shift) / 2 + shift - 1;
            int xc = w / 2;
            for (int i = 0; i < shift; i++) {
                g.drawLine(xc - i, y - i, xc + i + 1, y - i);
            }
        } else if (direction == 3) { //RIGHT
            g.setColor(enabledColor);
            int x = (w + 1 - shift) / 2 + shift - 1;
            int yc = h / 2 - 1;
            for (int i = 0; i < shift; i++) {
                g.drawLine(x - i, yc - i, x - i, yc + i + 1);
            }
        } else if (direction == 7) { //LEFT
            g.setColor(enabledColor);
            int x = (w + 1 - shift) / 2;
            int yc = h / 2 - 1;
            for (int i = 0; i < shift; i++) {
                g.drawLine(x + i, yc - i, x + i, yc + i + 1);
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (direction == 1 || direction == 5) {
            return new Dimension(size, size-1);
        } else if (direction == 3 || direction == 7) {
            return new Dimension(size-1, size);
        } else {
            // Any other direction draws nothing and asks for no space.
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
        return size;
    }

    public int getDirection() {
        return direction;
    }

}
