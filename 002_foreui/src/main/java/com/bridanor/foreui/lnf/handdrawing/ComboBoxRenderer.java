/*
 * Paints a hand-drawn combo box: a state image spread over the bounds, then, outside simulation
 * mode, the selected string, left-aligned with a margin and vertically centered. Drawing is
 * clipped to the exact bounds, and clip, color and font are restored afterwards.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Handdrawing实现的渲染器
 */
public class ComboBoxRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement ele) {
        ComboBox cbo = (ComboBox) ele;

        int x = (int) cbo.getX();
        int y = (int) cbo.getY();
        int w = (int) cbo.getWidth();
        int h = (int) cbo.getHeight();

        Color c = g.getColor();
        Font f = g.getFont();

        Shape oldClip = g.getClip();
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w, h)));

        String imgName = null;
        // Disabled is checked before hovering here, the reverse of the checkbox renderer's order.
        if (cbo.isDisabled()) {
            imgName = "combobox_disabled.png";
        } else if (cbo.isHovering()) {
            imgName = "combobox_hovering.png";
        } else {
            imgName = "combobox_normal.png";
        }
        // The image is spread to the last pixel inside the bounds, with a right inset of 25
        // against 5 on the other sides.
        drawImageWith9Grids(g, getImageIcon(imgName).getImage(), x, y, x + w - 1, y + h - 1, new Insets(5, 5, 5, 25), true);

        // In simulation mode only the background image is drawn.
        if (!cbo.isSimMode()) {
            if (cbo.isDisabled()) {
                g.setColor(HandDrawingLnf.getDisabledTextColor(cbo.getTextColor()));
            } else {
                g.setColor(cbo.getTextColor());
            }
            String fName = cbo.getFontName();
            if (fName == null) {
                fName = HandDrawingLnf.getDefaultFontName();
            }
            g.setFont(new Font(fName, Font.PLAIN, (int) cbo.getFontSize()));

            int margin = cbo.getTextMargin();

            String text = cbo.getSelectedString();

            Rectangle2D wh = measureStringBounds(g, text);
            Dimension textDim = new Dimension((int) wh.getWidth(), (int) wh.getHeight());

            // Example: w 120, text width 80 and margin 6 give spare 40, which is more than 12, so
            // the text starts at x + 6. With a spare of 10, it starts at x + 5.
            int spare = w - textDim.width;//这是剩下的空间
            // The extra -1 lifts the baseline one pixel above the centered position.
            int newY = y + (h - textDim.height) / 2 + (int) wh.getY() - 1;
            int newX = x;
            if (spare > margin * 2) {
                newX += margin;
            } else {
                newX += (spare > 0) ? spare / 2 : 0;
            }
            g.drawString(text, newX, newY);
        }
        g.setClip(oldClip);
        g.setColor(c);
        g.setFont(f);
    }
}
