/*
 * Paints a titled group frame with a bold title. The frame image starts half a title height down,
 * so the title sits on its top edge, and a horizontal rule image runs from past the title to the
 * right side. The title is measured first because both the rule's start and the title's position
 * depend on its size. Font and color are restored at the end; the clip is left as it was.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class GroupFrameRenderer extends BaseRenderer {

	private static final Color PREFERRED_TITLE_TEXT_COLOR = new Color(48, 48, 48);
	/**
	 * Text color of a freshly constructed frame; titles still carrying it are painted in the
	 * darker preferred color instead.
	 */
	private static final Color DEFAULT_TEXT_COLOR = new GroupFrame().getTextColor();

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		GroupFrame groupFrame = (GroupFrame) element;
		GroupFrame e = groupFrame;
		int x = (int) e.getX();
        int y = (int) e.getY();
        int w = (int) e.getWidth();
        int h = (int) e.getHeight();
        Color originColor = g.getColor();
        Font originFont = g.getFont();
        String fontName = e.getFontName();
        if (fontName == null) {
        	fontName = BaseLnf.getDefaultFontNameByPlot(groupFrame.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.BOLD, (int) e.getFontSize()));
        Rectangle2D textSize = measureStringBounds(g, e.getGroupTitle());
        Dimension size = new Dimension((int) textSize.getWidth(), (int) textSize.getHeight());

        Image bgFrame = null;
        if (e.getState() == MultiStateElement.STATE_DISABLED) {
        	bgFrame = getImageIcon("groupframe_disabled.png").getImage();

        } else {
        	bgFrame = getImageIcon("groupframe_normal.png").getImage();
        }
        // The 16-pixel left inset keeps that edge of the frame image from stretching.
        drawImageWith9Grids(g, bgFrame, 
        		x, y + e.getTitleHeight() / 2, x + w, y + h, new Insets(5, 16, 5, 5), true);

        // The rule is drawn only when the frame is wider than the title plus 10 pixels on each
        // side. With title height 20, title width 60 and w 200, it spans x+80 to x+200, from y+10
        // to y+13.
        if (w > 10 + size.width + 10) {
        	Image horLine = null;
        	if (e.getState() == MultiStateElement.STATE_DISABLED) {
        		horLine = getImageIcon("hor_line_disabled.png").getImage();
        	} else {
        		horLine = getImageIcon("hor_line_normal.png").getImage();
        	}

            drawImageWith9Grids(g, horLine, 
            		x + 10 + 10 + size.width, 
            		y + e.getTitleHeight() / 2, 
            		x + w, 
            		y + e.getTitleHeight() / 2 + 3, new Insets(0, 0, 0, 0), true);

        }

        // A custom text color is kept and only the default one is replaced by the preferred color;
        // either one turns gray when disabled.
        if (e.getTextColor().equals(DEFAULT_TEXT_COLOR)) {
        	if (e.getState() == MultiStateElement.STATE_DISABLED) {
        		g.setColor(HandDrawingLnf.getDisabledTextColor(PREFERRED_TITLE_TEXT_COLOR));
        	} else {
        		g.setColor(PREFERRED_TITLE_TEXT_COLOR);
        	}
        } else {
            if (e.getState() == MultiStateElement.STATE_DISABLED) {
            	g.setColor(HandDrawingLnf.getDisabledTextColor(e.getTextColor()));
            } else {
            	g.setColor(e.getTextColor());
            }
        }

        // The title starts at x+15, inside the 20-pixel gap left before the rule.
        g.drawString(e.getGroupTitle(), x + 10 + 5, y + (e.getTitleHeight() - size.height) / 2 + (int) textSize.getY());

        g.setFont(originFont);
        g.setColor(originColor);
	}

	@Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // Works on a clone, so resizing to the 100 by 75 thumbnail and forcing 11-point text
            // leave the real element unchanged.
            GroupFrame fit = (GroupFrame) element.clone();
            Dimension size = getThumbSize(fit);
            fit.changeWidth(size.width);
            fit.changeHeight(size.height);
            fit.setFontSize(11f);
            paintElement(g, fit);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

}
