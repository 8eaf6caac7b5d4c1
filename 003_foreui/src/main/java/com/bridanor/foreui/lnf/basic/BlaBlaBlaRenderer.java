/*
 * Renders a text placeholder as horizontal filled stripes in the element's text colour instead of
 * real text, both at the element's size and as a fixed-size thumbnail. The Graphics colour and
 * font are saved before each paint and restored after it.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class BlaBlaBlaRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Color oldForeColor = g.getColor();
        Font oldFont = g.getFont();

        BlaBlaBla textElement = (BlaBlaBla) e;
        int x = (int) e.getX();
        int y = (int) e.getY();
        int w = (int) e.getWidth();
        int h = (int) e.getHeight();

        g.setColor(textElement.getTextColor());

        // A stripe starts every lineHeight + linePad pixels while the start lies inside h.
        // Example: h 30, line height 8 and pad 4 give stripes at 0, 12 and 24, and the last one
        // reaches 32, past the height. The step must be positive, or the loop never ends.
        for (int yc = 0; yc < h; yc = yc + textElement.getLineHeight() + textElement.getLinePad()) {
            g.fillRect(x, y + yc, w, textElement.getLineHeight());
        }

        g.setFont(oldFont);
        g.setColor(oldForeColor);
    }

    @Override
    public Dimension getThumbSize(BaseElement ele) {
        return new Dimension(60, 45);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement ele) {
        Color oldForeColor = g.getColor();
        Font oldFont = g.getFont();

        BlaBlaBla textElement = (BlaBlaBla) ele;
        int x = (int) ele.getX();
        int y = (int) ele.getY();
        // The thumbnail ignores the element's size and draws at the fixed 60 by 45 from
        // getThumbSize.
        Dimension d = getThumbSize(ele);
        int w = d.width;
        int h = d.height;

        g.setColor(textElement.getTextColor());

        // Fixed 8-pixel stripes with 4-pixel gaps start at 0, 12, 24 and 36, giving four stripes
        // within 45 pixels.
        for (int yc = 0; yc < h; yc = yc + 8 + 4) {
            g.fillRect(x, y + yc, w, 8);
        }

        g.setFont(oldFont);
        g.setColor(oldForeColor);
    }
}
