/*
 * Paints a scroll bar in one of two mirrored layouts, vertical or horizontal. Each layout draws a
 * background image over the full bounds, a thumb placed by the view range and current location, a
 * square button at each end, and a chevron in each button drawn with lines. Image names switch on
 * the disabled and hovering states, the arrows use black or its disabled variant, and the caller's
 * colour and stroke are restored.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Stroke;

public class ScrollBarRenderer extends BaseRenderer {
	/**
	 * The base colour for the arrow lines; disabled bars derive a lighter variant from it.
	 */
	private static final Color ARROW_COLOR = Color.BLACK;
	
	@Override
    public void paintElement(final Graphics graphics, final BaseElement e) {
        // 获取参数
        ScrollBar sb = (ScrollBar)e;
        int x = (int)sb.getX();
        int y = (int)sb.getY();
        int width = (int) sb.getWidth();
        int height = (int) sb.getHeight();

        Color oldColor = graphics.getColor();

        if (sb.isVertical()){
            // 绘制背景
            int buttonSize = width;
            int size = width - 2;
            // Buttons are squares as wide as the bar, and the track between them is height minus
            // two buttons. The thumb length and start scale that track by viewRange and
            // curLocation over maxRange, and the start is shifted past the top button. For
            // example, width 16, height 200, maxRange 100, viewRange 20 and curLocation 40 give a
            // track of 168, a thumb of 33 and a start of 67 + 16 = 83.
            int valueSize = height - buttonSize * 2;
            int thumbSize = valueSize * sb.getViewRange() / sb.getMaxRange();
            int thumbLocation = (valueSize) * sb.getCurLocation() / sb.getMaxRange()  + buttonSize;

            String bgImageName = sb.isDisabled() ? "scrollbar_ver_bg_disabled.png" : "scrollbar_ver_bg_normal.png";
            drawImageWith9Grids(graphics, getImageIcon(bgImageName).getImage(),
                x, y, x + width, y + height,
                new Insets(5, 5, 5, 5),true);
            // 绘制thumb
            String thumbImageName = null;
            // Disabled takes priority over hovering when choosing the thumb image.
            if (sb.isDisabled()) {
                thumbImageName = "scrollbar_ver_thumb_disabled.png";
            } else {
                if (sb.isHovering()) {
                    thumbImageName = "scrollbar_ver_thumb_hovering.png";
                } else {
                    thumbImageName = "scrollbar_ver_thumb_normal.png";
                }
            }
            // The thumb is inset 2 pixels from each side of the bar.
            drawImageWith9Grids(graphics, getImageIcon(thumbImageName).getImage(),
                x + 2, y + thumbLocation, x + width - 2, y + thumbLocation + thumbSize,
                new Insets(5, 5, 5, 5),true);
            // 绘制button
            Image buttonImage = null;
            if (sb.isDisabled()) {
                buttonImage = getImageIcon("scrollbar_button_disabled.png").getImage();
            } else {
                buttonImage = getImageIcon("scrollbar_button.png").getImage();
            }
            // The buttons are drawn after the thumb, so they cover any part of it that reaches
            // into the end squares.
            drawImageWith9Grids(graphics, buttonImage,
                x + 1, y, x + width, y + buttonSize,
                new Insets(5, 5, 5, 5),true);
            drawImageWith9Grids(graphics, buttonImage,
                x + 1, y + height - buttonSize, x + width, y + height,
                new Insets(5, 5, 5, 5),true);
            // 绘制箭头
            if (sb.isDisabled()){
                graphics.setColor(HandDrawingLnf.getDisabledTextColor(ARROW_COLOR));
            }
            else {
                graphics.setColor(ARROW_COLOR);
            }
            // The cast to Graphics2D is needed to set the stroke, which is a tenth of the bar
            // width so the arrows scale with the bar.
            Graphics2D g2d = (Graphics2D)graphics;
            Stroke oldStroke = g2d.getStroke();
            g2d.setStroke(new BasicStroke(width/10.0f));

            // The arrow height is a fifth of the inner size. For example, width 16 gives size 14
            // and arrow height 2, so the top apex sits at y + 6 and the two lines run to the
            // centre x minus and plus 2 at y + 8, forming an upward chevron.
            int arrowHeight = size / 5;

            g2d.drawLine(x + width / 2,
                y + (size - arrowHeight) / 2,
                x + width / 2 - arrowHeight,
                y + (size - arrowHeight) / 2 + arrowHeight);
            g2d.drawLine(x + width / 2,
                y + (size - arrowHeight) / 2,
                x + width / 2 + arrowHeight,
                y + (size - arrowHeight) / 2 + arrowHeight);

            // The bottom arrow mirrors the top one, measured upward from the last pixel row y +
            // height - 1, so it points down.
            g2d.drawLine(x + width / 2,
                y + height - 1 - (size - arrowHeight) / 2,
                x + width / 2 - arrowHeight,
                y + height - 1 - (size - arrowHeight) / 2 - arrowHeight);
            g2d.drawLine(x + width / 2,
                y + height - 1 - (size - arrowHeight) / 2,
                x + width / 2 + arrowHeight,
                y + height - 1 - (size - arrowHeight) / 2 - arrowHeight);
            // The stroke is restored before leaving the branch so later painting uses the caller's
            // line width.
            g2d.setStroke(oldStroke);
        }
        else{
            // 绘制背景
            int buttonSize = height;
            int size = height - 2;
            // Same geometry as the vertical branch with width and height swapped: square buttons
            // as tall as the bar, and a thumb measured along the track from the left button.
            int valueSize = width - buttonSize * 2;
            int thumbSize = valueSize * sb.getViewRange() / sb.getMaxRange();
            int thumbLocation = (valueSize) * sb.getCurLocation() / sb.getMaxRange() + buttonSize;

            String bgImageName = sb.isDisabled() ? "scrollbar_hor_bg_disabled.png" : "scrollbar_hor_bg_normal.png";
            drawImageWith9Grids(graphics, getImageIcon(bgImageName).getImage(),
                x, y, x + width, y + height,
                new Insets(5, 5, 5, 5), true);
            // 绘制thumb
            String thumbImageName = null;
            // As in the vertical branch, disabled takes priority over hovering.
            if (sb.isDisabled()) {
                thumbImageName = "scrollbar_hor_thumb_disabled.png";
            } else {
                if (sb.isHovering()) {
                    thumbImageName = "scrollbar_hor_thumb_hovering.png";
                } else {
                    thumbImageName = "scrollbar_hor_thumb_normal.png";
                }
            }
            drawImageWith9Grids(graphics, getImageIcon(thumbImageName).getImage(),
                x + thumbLocation, y + 2, x + thumbLocation + thumbSize, y + height - 2,
                new Insets(5, 5, 5, 5), true);
            // 绘制button
            Image buttonImage = null;
            if (sb.isDisabled()) {
                buttonImage = getImageIcon("scrollbar_button_disabled.png").getImage();
            } else {
                buttonImage = getImageIcon("scrollbar_button.png").getImage();
            }
            // The left and right buttons start one pixel below the top and are drawn over the
            // thumb's ends.
            drawImageWith9Grids(graphics, buttonImage,
                x, y + 1, x + buttonSize, y + height,
                new Insets(5, 5, 5, 5), true);
            drawImageWith9Grids(graphics, buttonImage,
                x + width - buttonSize, y + 1, x + width, y + height,
                new Insets(5, 5, 5, 5), true);
            // 绘制箭头
            if (sb.isDisabled()){
                graphics.setColor(HandDrawingLnf.getDisabledTextColor(ARROW_COLOR));
            }
            else{
                graphics.setColor(ARROW_COLOR);
            }            
            Graphics2D g2d = (Graphics2D)graphics;
            Stroke oldStroke = g2d.getStroke();
            g2d.setStroke(new BasicStroke(height/10.0f));
            int arrowHeight = size / 5;
            
            // The left arrow's apex is at x + (size - arrowHeight) / 2 on the centre line, and its
            // lines open to the right, so it points left.
            g2d.drawLine(x + (size - arrowHeight) / 2,
                y + height / 2,
                x + (size - arrowHeight) / 2 + arrowHeight,
                y + height / 2 - arrowHeight);
            g2d.drawLine(x + (size - arrowHeight) / 2,
                y + height / 2,
                x + (size - arrowHeight) / 2 + arrowHeight,
                y + height / 2 + arrowHeight);

            // The right arrow mirrors the left one from the last pixel column x + width - 1, so it
            // points right.
            g2d.drawLine(x + width - 1 - (size - arrowHeight) / 2,
                y + height / 2,
                x + width - 1 - (size - arrowHeight) / 2 - arrowHeight,
                y + height / 2 - arrowHeight);
            g2d.drawLine(x + width - 1 - (size - arrowHeight) / 2,
                y + height / 2,
                x + width - 1 - (size - arrowHeight) / 2 - arrowHeight,
                y + height / 2 + arrowHeight);
            g2d.setStroke(oldStroke);
        }

        // Only the colour needs restoring here; each branch has already put back its own stroke.
        graphics.setColor(oldColor);
    }
}
