/*
 * Paints a slider from image resources: a background track centred across the slider's short side,
 * then a thumb placed along the track in proportion to the slider's current location over its
 * maximum range. The vertical and horizontal branches mirror each other, with width and height
 * swapped. Both branches pick a disabled or normal track image, and a disabled, hovering or normal
 * thumb image. The Graphics color and font are saved first and restored at the end.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * Slider绘制类
 *
 * @see com.bridanor.foreui.data.element.Slider
 */
public class SliderRenderer extends BaseRenderer {

    /**
     * 绘制Slider
     *
     * @param g Graphics
     * @param e BaseElement
     */
    @Override
    public void paintElement(Graphics g, BaseElement e) {
        // The cast means only Slider elements may be passed here; any other element type throws
        // ClassCastException.
        Slider slider = (Slider) e;
        int x = (int) slider.getX();
        int y = (int) slider.getY();
        int width = (int) slider.getWidth();
        int height = (int) slider.getHeight();

        //Graphic信息
        Color color = g.getColor();
        Font font = g.getFont();

        if (slider.isVertical()) {
	        //背景竖条
            String imageName = (slider.isDisabled()) ? "ver_line_disabled.png" : "ver_line_normal.png";
            Image bgImageIcon = getImageIcon(imageName).getImage();
            int thickness = bgImageIcon.getWidth(null);
            //背景竖条不能占据Slider宽度或高度的全部，前提假设Slider的宽度永远比背景竖条要大
            int bgImageX = (width - thickness) / 2;
            // The track spans the full slider height, and its right edge at (width + thickness) /
            // 2 keeps it centred; for example, width 20 and thickness 4 give x+8 to x+12.
            drawImageWith9Grids(g, bgImageIcon, x + bgImageX, y, x + (width + thickness) / 2, y + height, new Insets(3, 0, 3, 0), true);

	        //滑动按钮
            Image thumbImageIcon;
            imageName = null;
            if (slider.isDisabled()) {
                imageName = "slider_ver_thumb_disabled.png";
            } else if (slider.isHovering()) {
                imageName = "slider_ver_thumb_hovering.png";
            } else {
                imageName = "slider_ver_thumb.png";
            }
            thumbImageIcon = getImageIcon(imageName).getImage();
            int thumbHeight = thumbImageIcon.getHeight(null);
            //滑动值需换算成滑动条上的实际像素大小
            int thumbY = (height - thumbHeight) * slider.getCurLocation() / slider.getMaxRange();
            // The thumb is inset 2 pixels on each side of the slider width and keeps its image's
            // natural height.
            drawImageWith9Grids(g, thumbImageIcon, x + 2, y + thumbY, x + width - 2, y + thumbY + thumbHeight, new Insets(5, 5, 5, 5), true);

        } else {
	        //背景横条
            String imageName = (slider.isDisabled()) ? "hor_line_disabled.png" : "hor_line_normal.png";
            Image bgImageIcon = getImageIcon(imageName).getImage();
            int thickness = bgImageIcon.getHeight(null);
            //背景横条不能占据Slider宽度或高度的全部，前提假设Slider的高度永远比背景横条要大
            int bgImageY = (height - thickness) / 2;
            drawImageWith9Grids(g, bgImageIcon, x, y + bgImageY, x + width, y + (height + thickness) / 2, new Insets(3, 0, 3, 0), true);

	        //滑动按钮
            Image thumbImageIcon;
            imageName = null;
            if (slider.isDisabled()) {
                imageName = "slider_hor_thumb_disabled.png";
            } else if (slider.isHovering()) {
                imageName = "slider_hor_thumb_hovering.png";
            } else {
                imageName = "slider_hor_thumb.png";
            }
            thumbImageIcon = getImageIcon(imageName).getImage();
            int thumbWidth = thumbImageIcon.getWidth(null);
            //滑动值需换算成滑动条上的实际像素大小
            int thumbX = (width - thumbWidth) * slider.getCurLocation() / slider.getMaxRange();
            drawImageWith9Grids(g, thumbImageIcon, x + thumbX, y + 2, x + thumbX + thumbWidth, y + height - 2, new Insets(5, 5, 5, 5), true);
        }
        // 还原Graphic
        g.setFont(font);
        g.setColor(color);
    }

}
