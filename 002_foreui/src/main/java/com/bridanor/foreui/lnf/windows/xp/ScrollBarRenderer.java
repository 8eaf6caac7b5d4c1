/*
 * Paints a scroll bar element in a Windows XP style, using nine-grid images for the surfaces and
 * drawn strokes for the arrows. paintElement takes the vertical or the horizontal branch. Each
 * branch sizes and places the thumb in proportion to view range, current location and max range
 * over the track that lies between two square end buttons. It then paints background, thumb, grip
 * lines, end buttons and chevrons in that order, so later layers cover earlier ones. The caller's
 * color and stroke are saved and put back, and the images chosen depend on the disabled and
 * hovering flags.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;

/**
 * Rendering for scrollbar element.
 */
public class ScrollBarRenderer extends BaseRenderer {
    
    /**
     * Shared by both orientations; when the bar is disabled it is passed through
     * WindowsXpLnf.getDisabledTextColor instead of being used as is.
     */
    private static final Color ARROW_COLOR = new Color(77, 97, 133);
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        // The cast requires a ScrollBar; any other element type throws ClassCastException here.
        ScrollBar scrollBar = (ScrollBar) element;
        
        int x = (int) scrollBar.getX();
        int y = (int) scrollBar.getY();
        int width = (int) scrollBar.getWidth();
        int height = (int) scrollBar.getHeight();
        
        Color prevColor = g.getColor();
        
        Image img;
        int thumbSize, thumbLoc;
        
        if (scrollBar.isVertical()) {
            // Only the arrow size derives from this; the buttons themselves are drawn as squares
            // whose side equals the bar width.
            int buttonSize = width - 2;
            // The track is the height minus two square buttons of side width. Example: height 200,
            // width 20 gives a track of 160; viewRange 25 of maxRange 100 gives thumbSize 40, and
            // curLocation 50 gives thumbLoc 80. Multiplying before dividing keeps integer
            // precision.
            thumbSize = (height - 2 * width) * scrollBar.getViewRange() / scrollBar.getMaxRange();
            thumbLoc = (height - 2 * width) * scrollBar.getCurLocation() / scrollBar.getMaxRange();
            
            img = getImageIcon("scrollbar_ver_bg.png").getImage();
            drawImageWith9Grids(g, img, x, y, x + width, y + height, new Insets(1, 1, 1, 1), true);

            img = null;
            // Disabled takes priority over hovering when the thumb image is chosen.
            if (scrollBar.isDisabled()) {
                img = getImageIcon("scrollbar_ver_thumb_disabled.png").getImage();
            } else if (scrollBar.isHovering()) {
                img = getImageIcon("scrollbar_ver_thumb_hovering.png").getImage();
            } else {
                img = getImageIcon("scrollbar_ver_thumb.png").getImage();
            }
            // The thumb starts just below the top button (y + width) plus its offset, and is inset
            // one pixel from the left edge.
            drawImageWith9Grids(g, img, x + 1, y + width + thumbLoc, x + width, y + width + thumbLoc + thumbSize, new Insets(3, 2, 3, 2), true);

            if (! scrollBar.isDisabled()) {
                img = getImageIcon("scrollbar_ver_thumb_lines.png").getImage();
                // Grip lines appear only when the thumb is at least as long as the image, centred
                // along it. Example: thumbSize 40 and an 8-pixel image place linesY 16 pixels into
                // the thumb.
                if (thumbSize >= img.getHeight(null)) {
                    int linesY = y + width + thumbLoc + (thumbSize - img.getHeight(null)) / 2;
                    drawImageWith9Grids(g, img, x + 5, linesY, x + width - 5, linesY + img.getHeight(null), new Insets(0, 1, 0, 1), true);
                }
            }

            // One image serves both end buttons; the disabled variant replaces it when the bar is
            // disabled.
            img = scrollBar.isDisabled() ? getImageIcon("scrollbar_button_disabled.png").getImage() : getImageIcon("scrollbar_button.png").getImage();
            drawImageWith9Grids(g, img, x + 1, y, x + width, y + width, new Insets(2, 2, 3, 3), true);
            drawImageWith9Grids(g, img, x + 1, y + height - width, x + width, y + height, new Insets(2, 2, 3, 3), true);

            //draw arrows
            if (scrollBar.isDisabled()) {
                g.setColor(WindowsXpLnf.getDisabledTextColor(ARROW_COLOR));
            } else {
                g.setColor(ARROW_COLOR);
            }
            Graphics2D g2 = (Graphics2D) g;
            java.awt.Stroke prevStroke = g2.getStroke();
            // Stroke width scales with the bar thickness: width 20 gives a 2.0 stroke.
            g2.setStroke(new BasicStroke(width / 10.0f));
            //top button arrow
            int arrowLineLen = buttonSize / 5;
            // Example: width 20 gives buttonSize 18 and arrowLineLen 3, so the apex sits at y+7
            // and the arms end at y+10. With the apex above and the arms spreading down, the
            // chevron points up. arrowLineY holds the horizontal centre.
            int arrowLineStartY = y + (buttonSize - arrowLineLen) / 2;
            int arrowLineEndY = y + (buttonSize - arrowLineLen) / 2 + arrowLineLen;
            int arrowLineY = x + width / 2;
            //left line part
            g2.drawLine(arrowLineY, arrowLineStartY, x + width / 2 - arrowLineLen, arrowLineEndY);
            //right line part
            g2.drawLine(arrowLineY, arrowLineStartY, x + width / 2 + arrowLineLen, arrowLineEndY);
            //bottom button arrow
            arrowLineStartY = y + height - 1 - (buttonSize - arrowLineLen) / 2;
            // Mirrors the top arrow from the bottom edge, so the arms end above the apex and the
            // chevron points down.
            arrowLineEndY = y + height - 1 - (buttonSize - arrowLineLen) / 2 - arrowLineLen;
            arrowLineY = x + width / 2;
            //left line part
            g2.drawLine(arrowLineY, arrowLineStartY, x + width / 2 - arrowLineLen, arrowLineEndY);
            //right line part
            g2.drawLine(arrowLineY, arrowLineStartY, x + width / 2 + arrowLineLen, arrowLineEndY);
            //restore the stroke
            g2.setStroke(prevStroke);
        } else {
            // Horizontal bars swap the roles: height is the thickness and sets the button size and
            // the track inset.
            int buttonSize = height - 2;
            thumbSize = (width - 2 * height) * scrollBar.getViewRange() / scrollBar.getMaxRange();
            thumbLoc = (width - 2 * height) * scrollBar.getCurLocation() / scrollBar.getMaxRange();
            
            img = getImageIcon("scrollbar_hor_bg.png").getImage();
            drawImageWith9Grids(g, img, x, y, x + width, y + height, new Insets(1, 1, 1, 1), true);

            img = null;
            if (scrollBar.isDisabled()) {
                img = getImageIcon("scrollbar_hor_thumb_disabled.png").getImage();
            } else if (scrollBar.isHovering()) {
                img = getImageIcon("scrollbar_hor_thumb_hovering.png").getImage();
            } else {
                img = getImageIcon("scrollbar_hor_thumb.png").getImage();
            }
            // The thumb starts just right of the left button (x + height) plus its offset, and is
            // inset one pixel from the top.
            drawImageWith9Grids(g, img, x + height + thumbLoc, y + 1, x + height + thumbLoc + thumbSize, y + height, new Insets(3, 2, 3, 2), true);

            if (! scrollBar.isDisabled()) {
                img = getImageIcon("scrollbar_hor_thumb_lines.png").getImage();
                // Same fit test as the vertical case, measured against the grip image width.
                if (thumbSize >= img.getWidth(null)) {
                    int linesX = x + height + thumbLoc + (thumbSize - img.getWidth(null)) / 2;
                    drawImageWith9Grids(g, img, linesX, y + 5, linesX + img.getWidth(null), y + height - 5, new Insets(1, 0, 1, 0), true);
                }
            }

            img = scrollBar.isDisabled() ? getImageIcon("scrollbar_button_disabled.png").getImage() : getImageIcon("scrollbar_button.png").getImage();
            // The left button covers x..x+height; the next line places the right button at the far
            // end.
            drawImageWith9Grids(g, img, x, y + 1, x + height, y + height, new Insets(2, 2, 3, 3), true);
            drawImageWith9Grids(g, img, x + width - height, y + 1, x + width, y + height, new Insets(2, 2, 3, 3), true);

            //draw arrows
            if (scrollBar.isDisabled()) {
                g.setColor(WindowsXpLnf.getDisabledTextColor(ARROW_COLOR));
            } else {
                g.setColor(ARROW_COLOR);
            }
            Graphics2D g2 = (Graphics2D) g;
            java.awt.Stroke prevStroke = g2.getStroke();
            g2.setStroke(new BasicStroke(height / 10.0f));
            //left button arrow
            int arrowLineLen = buttonSize / 5;
            // Apex on the left with the arms ending further right gives a left-pointing chevron;
            // the right arrow below mirrors it from the right edge.
            int arrowLineStartX = x + (buttonSize - arrowLineLen) / 2;
            int arrowLineEndX = x + (buttonSize - arrowLineLen) / 2 + arrowLineLen;
            int arrowLineY = y + height / 2;
            //left line part
            g2.drawLine(arrowLineStartX, arrowLineY, arrowLineEndX, y + height / 2 - arrowLineLen);
            //right line part
            g2.drawLine(arrowLineStartX, arrowLineY, arrowLineEndX, y + height / 2 + arrowLineLen);
            //right button arrow
            arrowLineStartX = x + width - 1 - (buttonSize - arrowLineLen) / 2;
            arrowLineEndX = x + width - 1 - (buttonSize - arrowLineLen) / 2 - arrowLineLen;
            arrowLineY = y + height / 2;
            //left line part
            g2.drawLine(arrowLineStartX, arrowLineY, arrowLineEndX, y + height / 2 - arrowLineLen);
            //right line part
            g2.drawLine(arrowLineStartX, arrowLineY, arrowLineEndX, y + height / 2 + arrowLineLen);
            //restore the stroke
            g2.setStroke(prevStroke);
        }
        // Restored once after either branch, because both branches change the color.
        g.setColor(prevColor);
    }
}
