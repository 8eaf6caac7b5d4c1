/*
 * Paints a scroll bar from three parts: a nine-grid track image, an arrow image at the far end,
 * and a thumb. The thumb's length and position are scaled from the view range and current location
 * against the max range. Vertical and horizontal bars run the same steps with the axes swapped and
 * their own image sets. An enabled thumb shorter than 25 pixels is a single stretched image. A
 * longer one is built from a 12-pixel start cap, 16-pixel middle tiles under a clip, and a
 * 12-pixel end cap. A disabled thumb shorter than 15 pixels is not drawn. Only the graphics color
 * is saved and restored.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

public class ScrollBarRenderer extends BaseRenderer {
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        ScrollBar bar = (ScrollBar)element;
        int x = (int)bar.getX(), y = (int)bar.getY(),
            width = (int)bar.getWidth(), height = (int)bar.getHeight();
        
        // Save original graphics state
        Color oriColor = g.getColor();
        
        Image bgImage, arrowImage;
        int len, loc;
        if (bar.isVertical()) {
            // Vertical
            // Draw scroll bar background
            bgImage = getImageIcon("scrollbar_ver_bg.png").getImage();
            // The end inset of 40 is larger than the other insets, which keeps the arrow area at
            // the bottom of the track image from being stretched.
            drawImageWith9Grids(g, bgImage, x, y, x+width, y+height, new Insets(15,1,40,1), true);
            // Draw scroll bar arrow
            arrowImage = bar.isDisabled() ? getImageIcon("scrollbar_ver_arrow_disabled.png").getImage() : getImageIcon("scrollbar_ver_arrow.png").getImage();
            // The arrow is centered across the width and sits against the bottom edge.
            g.drawImage(arrowImage, x + (width-arrowImage.getWidth(null))/2, y+height-arrowImage.getHeight(null), null);
            // Calculate scroll thumb range and location
            len = (height - 55) * bar.getViewRange() / bar.getMaxRange();
            loc = 5 + (height - 55) * bar.getCurLocation() / bar.getMaxRange();
            // Draw the scroll thumb
            if (len > 0) {
                Image thumbImage;
                if (bar.isDisabled()) {
                    // A disabled thumb under 15 pixels is skipped, because its two 7-pixel end
                    // insets alone take 14 pixels.
                    if (len >= 15) {
                        // Draw the disabled scroll thumb
                        thumbImage = getImageIcon("scrollbar_ver_thumb_disabled.png").getImage();
                        drawImageWith9Grids(g, thumbImage, x, y+loc, x+width, y+loc+len, new Insets(7,7,7,7), true);
                    }
                }
                else {
                    // Below 25 pixels there would be no room for a middle between the two 12-pixel
                    // caps, so one stretched image is used instead.
                    if (len < 25) {
                        // Draw the short scroll thumb
                        thumbImage = getImageIcon("scrollbar_ver_thumb.png").getImage();
                        drawImageWith9Grids(g, thumbImage, x, y+loc, x+width, y+loc+len, new Insets(2,2,2,2), true);
                    }
                    else {
                        // Draw the top part of scroll thumb
                        thumbImage = getImageIcon("scrollbar_ver_thumb_top.png").getImage();
                        drawImageWith9Grids(g, thumbImage, x, y+loc, x+width, y+loc+12, new Insets(2,2,0,2), true);
                        // Draw the middle part of scroll thumb
                        thumbImage = getImageIcon("scrollbar_ver_thumb_mid.png").getImage();
                        Shape oriClip = g.getClip();
                        // The clip keeps the middle tiles between the two caps, so the last
                        // 16-pixel tile cannot run into the end cap. The clip is restored before
                        // the end cap is drawn.
                        g.setClip(getIntersectClip(
                                oriClip, new Rectangle(x, y+loc+12, width, len-24)));
                        for (int n = y+loc+12; n < y+loc+len-12; n += 16) {
                            drawImageWith9Grids(g, thumbImage, x, n, x+width, n+16, new Insets(0,2,0,2), true);
                        }
                        g.setClip(oriClip);
                        // Draw the bottom part of scroll thumb
                        thumbImage = getImageIcon("scrollbar_ver_thumb_bottom.png").getImage();
                        drawImageWith9Grids(g, thumbImage, x, y+loc+len-12, x+width, y+loc+len, new Insets(0,2,2,2), true);
                    }
                }
            }
        }
        else {
            // Horizonal
            // Draw scroll bar background
            bgImage = getImageIcon("scrollbar_hor_bg.png").getImage();
            // The horizontal track uses the same 15 and 40 end insets, now on the left and right.
            drawImageWith9Grids(g, bgImage, x, y, x+width, y+height, new Insets(1,15,1,40), true);
            // Draw scroll bar arrow
            arrowImage = bar.isDisabled() ? getImageIcon("scrollbar_hor_arrow_disabled.png").getImage() : getImageIcon("scrollbar_hor_arrow.png").getImage();
            // The horizontal arrow sits against the right edge and is centered vertically.
            g.drawImage(arrowImage, x+width-arrowImage.getWidth(null), y + (height-arrowImage.getHeight(null))/2, null);
            // Calculate scroll thumb range and location
            len = (width - 55) * bar.getViewRange() / bar.getMaxRange();
            // Same scaling as the vertical case, applied to the width minus 55 and measured from
            // the left edge.
            loc = 5 + (width - 55) * bar.getCurLocation() / bar.getMaxRange();
            // Draw the scroll thumb
            if (len > 0) {
                Image thumbImage;
                if (bar.isDisabled()) {
                    if (len >= 15) {
                        // Draw the disabled scroll thumb
                        thumbImage = getImageIcon("scrollbar_hor_thumb_disabled.png").getImage();
                        drawImageWith9Grids(g, thumbImage, x+loc, y, x+loc+len, y+height, new Insets(7,7,7,7), true);
                    }
                }
                else {
                    if (len < 25) {
                        // Draw the short scroll thumb
                        thumbImage = getImageIcon("scrollbar_hor_thumb.png").getImage();
                        drawImageWith9Grids(g, thumbImage, x+loc, y, x+loc+len, y+height, new Insets(2,2,2,2), true);
                    }
                    else {
                        // Draw the left part of scroll thumb
                        thumbImage = getImageIcon("scrollbar_hor_thumb_left.png").getImage();
                        drawImageWith9Grids(g, thumbImage, x+loc, y, x+loc+12, y+height, new Insets(2,2,2,0), true);
                        // Draw the middle part of scroll thumb
                        thumbImage = getImageIcon("scrollbar_hor_thumb_mid.png").getImage();
                        Shape oriClip = g.getClip();
                        g.setClip(getIntersectClip(
                                oriClip, new Rectangle(x+loc+12, y, len-24, height)));
                        for (int n = x+loc+12; n < x+loc+len-12; n += 16) {
                            drawImageWith9Grids(g, thumbImage, n, y, n+16, y+height, new Insets(2,0,2,0), true);
                        }
                        g.setClip(oriClip);
                        // Draw the right part of scroll thumb
                        thumbImage = getImageIcon("scrollbar_hor_thumb_right.png").getImage();
                        drawImageWith9Grids(g, thumbImage, x+loc+len-12, y, x+loc+len, y+height, new Insets(2,2,2,0), true);
                    }
                }
            }
        }
        
        
        // Restore the original graphics state
        g.setColor(oriColor);
    }

}
