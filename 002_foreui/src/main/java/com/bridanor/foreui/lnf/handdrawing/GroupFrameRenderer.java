/*
 * Paints a group frame in the hand-drawn style. It draws a nine-grid frame image whose top edge
 * runs through the middle of the title band, then a thin line image that continues that edge to
 * the right of the title, then the bold title in the gap between them. The title is measured first
 * because both the line's start and the text baseline depend on its bounds. The caller's font and
 * color are restored before returning. paintThumb paints a resized clone, so the real element is
 * left unchanged.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class GroupFrameRenderer extends BaseRenderer {
    /**
     * Title color used in place of the element's text color whenever that color is still the
     * GroupFrame default.
     */
    private static final Color PREFERRED_TITLE_TEXT_COLOR = new Color(0x30, 0x30, 0x30);
    /**
     * Taken once from a freshly built GroupFrame, so equality with it means the text color was
     * never changed.
     */
    private static final Color DEFAULT_TEXT_COLOR = new GroupFrame().getTextColor();

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        GroupFrame groupFrame = (GroupFrame) element;
        int x = (int) groupFrame.getX();
        int y = (int) groupFrame.getY();
        int width = (int) groupFrame.getWidth();
        int height = (int) groupFrame.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        String fontName = groupFrame.getFontName();
        if (fontName == null) {
            fontName = HandDrawingLnf.getDefaultFontName();
        }
        // The font must be set before measuring, because measureStringBounds works with the
        // graphics' current font.
        g.setFont(new Font(fontName, Font.BOLD, (int) groupFrame.getFontSize()));

        Rectangle2D bounds = measureStringBounds(g, groupFrame.getGroupTitle());
        Dimension size = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());

        // state 64 is the disabled state
        Image image = groupFrame.getState() == 64 ? getImageIcon("groupframe_disabled.png").getImage() : getImageIcon("groupframe_normal.png").getImage();
        // The frame starts at y plus half the title height, so the title band straddles its top
        // edge; for example, a title height of 20 puts the edge 10 px below y.
        drawImageWith9Grids(g, image, x, y + groupFrame.getTitleHeight() / 2, x + width, y + height, new Insets(5, 16, 5, 5), true);

        // The title gap is a 10 px margin, the title width and another 10 px; for example, a 60 px
        // title needs a frame wider than 80 px before the trailing line is drawn.
        if (width > 10 + 10 + size.width) {
            image = groupFrame.getState() == 64 ? getImageIcon("hor_line_disabled.png").getImage() : getImageIcon("hor_line_normal.png").getImage();
            drawImageWith9Grids(g, image, x + 10 + 10 + size.width, y + groupFrame.getTitleHeight() / 2, x + width, y + groupFrame.getTitleHeight() / 2 + 3, new Insets(0, 0, 0, 0), true);
        }

        if (groupFrame.getTextColor().equals(DEFAULT_TEXT_COLOR)) {
            if (groupFrame.getState() == 64) {
                g.setColor(HandDrawingLnf.getDisabledTextColor(PREFERRED_TITLE_TEXT_COLOR));
            } else {
                g.setColor(PREFERRED_TITLE_TEXT_COLOR);
            }
        } else {
            if (groupFrame.getState() == 64) {
                g.setColor(HandDrawingLnf.getDisabledTextColor(groupFrame.getTextColor()));
            } else {
                g.setColor(groupFrame.getTextColor());
            }
        }

        // The text starts 15 px in and is centered in the title band; adding bounds.getY(), which
        // is negative for the ascent, turns the box top into a baseline.
        g.drawString(groupFrame.getGroupTitle(), x + 10 + 5, y + (groupFrame.getTitleHeight() - size.height) / 2 + (int) bounds.getY());

        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            final GroupFrame groupFrame = (GroupFrame) element.clone();

            Dimension dim = getThumbSize(groupFrame);

            groupFrame.changeWidth(dim.width);
            groupFrame.changeHeight(dim.height);
            // The font size is fixed so the title fits the 100x75 thumbnail, whatever size the
            // element uses.
            groupFrame.setFontSize(11);

            paintElement(g, groupFrame);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }
}
