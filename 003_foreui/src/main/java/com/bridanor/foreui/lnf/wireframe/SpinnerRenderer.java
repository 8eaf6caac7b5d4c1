/*
 * Paints a spinner element as a wireframe: the selected value's text on the left and a square
 * button column on the right, split into up and down halves with chevron arrows, all inside a
 * one-pixel border. paintElement saves the graphics color, font and clip first and restores all
 * three at the end, so the caller's graphics state is unchanged.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Handles Spinner element painting for WireframeLnf.
 */
public class SpinnerRenderer extends BaseRenderer {

    @SuppressWarnings("deprecation")
	@Override
    public void paintElement(Graphics g, BaseElement elem) {
        Spinner s = (Spinner) elem;
        int src_xpos = (int) s.getX();
        int src_ypos = (int) s.getY();
        // Width and height are one less than the element size because drawRect covers width+1 by
        // height+1 pixels. The clip below adds the one back so it covers the full element.
        int width = (int) s.getWidth() - 1;
        int height = (int) s.getHeight() - 1;

        Color old_color = g.getColor();
        Font old_font = g.getFont();
        Shape old_clip = g.getClip();

        g.setClip(getIntersectClip(old_clip, new Rectangle(src_xpos, src_ypos, width + 1, height + 1)));
        // state 64 is the disabled state
        if (s.getState() == MultiStateElement.STATE_DISABLED) {
            g.setColor(WireframeLnf.getDisabledTextColor(s.getTextColor()));
        } else {
            g.setColor(s.getTextColor());
        }
        String cur_name = s.getFontName();
        if (cur_name == null) {
            cur_name = BaseLnf.getDefaultFontNameByPlot(s.getOwnerPlot());
        }
        g.setFont(new Font(cur_name, Font.PLAIN, (int) s.getFontSize()));
        int lf_margin = 5;
        // The shown text is the value at the real selected index, so that index must lie within
        // getValues().
        String cur_text = s.getValues()[s.getRealSelectedIndex()];
        Rectangle2D rect = measureStringBounds(g, cur_text);
        Dimension text_size = new Dimension((int) rect.getWidth(), (int) rect.getHeight());
        // With more than 10 px of spare width the text sits 5 px from the left edge. Otherwise it
        // is centred in the slack, or starts at the edge if it overflows. For example, width 80
        // and text 74 give slack 6 and an offset of 3.
        int text_right_margin = width - text_size.width;
        int xPos = src_xpos;
        if (text_right_margin > 10) {
            xPos += lf_margin;
        } else {
            xPos += text_right_margin > 0 ? (text_right_margin / 2) : 0;
        }
        int yPos = src_ypos + (height - text_size.height) / 2;
        // Adds the measured bounds' y offset so the vertically centred box maps to the baseline
        // that drawString takes.
        yPos += (int) rect.getY();
        if (!s.isSimMode()) {
            Shape cur_clip = g.getClip();
            // Text is skipped in sim mode. Otherwise it is clipped to the area left of the button
            // column, whose side equals height, less a 5 px gap. This clip replaces the element
            // clip until it is restored.
            g.setClip(new Rectangle(src_xpos, src_ypos, width - height - 5, height + 1));
            g.drawString(cur_text, xPos, yPos);
            g.setClip(cur_clip);
        }
        g.setColor(BUTTON_FILL_COLOR);
        g.fillRect(src_xpos + width - height + 1, src_ypos, height, height);
        g.setColor(Color.LIGHT_GRAY);
        g.draw3DRect(src_xpos + width - height + 1, src_ypos + 1, height - 2, (height / 2) - 1, true);
        g.draw3DRect(src_xpos + width - height + 1, src_ypos + (height / 2) + 1, height - 2, (height / 2) - 1, true);
        if (s.getState() == MultiStateElement.STATE_DISABLED) {
            g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
        } else {
            g.setColor(Color.DARK_GRAY);
        }
        // Chevron size scales with height. For height 24 the arm is 4 and the offset 2; the centre
        // x is 12 px left of the right edge, the up chevron peaks at y+4 and the down chevron
        // points at y+20.
        int up_height = height / 6;
        int up_width = up_height / 2;
        xPos = src_xpos + width - (height / 2);
        yPos = src_ypos + (height / 4) - up_width;
        g.drawLine(xPos, yPos, xPos - up_height, yPos + up_height);
        g.drawLine(xPos, yPos, xPos + up_height, yPos + up_height);

        yPos = src_ypos + (height) - (height / 4) + up_width;
        g.drawLine(xPos, yPos, xPos - up_height, yPos - up_height);
        g.drawLine(xPos, yPos, xPos + up_height, yPos - up_height);

        if (s.getState() == MultiStateElement.STATE_DISABLED) {
            g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
        } else {
            g.setColor(Color.DARK_GRAY);
        }
        g.drawRect(src_xpos, src_ypos, width, height);

        g.setClip(old_clip);
        g.setColor(old_color);
        g.setFont(old_font);
    }

    /**
     * Translucent grey (alpha 64), so the button fill blends with what was painted behind it.
     */
    private static final Color BUTTON_FILL_COLOR = new Color(110, 110, 110, 64);
}
