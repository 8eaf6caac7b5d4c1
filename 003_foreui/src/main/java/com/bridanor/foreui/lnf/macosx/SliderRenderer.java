/*
 * Paints a slider from two parts: a nine-grid track image centered across the slider's short side,
 * and a thumb image placed along the long side according to the current location. Vertical and
 * horizontal sliders mirror each other and use their own image sets. The thumb image is chosen by
 * the disabled flag first, then by hovering. The caller's color and font are saved and restored.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class SliderRenderer extends BaseRenderer {
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Slider slider = (Slider)element;
        int x = (int)slider.getX(), y = (int)slider.getY(),
            width = (int)slider.getWidth(), height = (int)slider.getHeight();
        
        // Save original graphics state
        Color oriColor = g.getColor();
        Font oriFont = g.getFont();
        
        if (slider.isVertical()) {
            // Vertical slider
            // Draw the track of slider
            Image trackImage = slider.isDisabled() ? getImageIcon("slider_ver_track_disabled.png").getImage() : getImageIcon("slider_ver_track.png").getImage();
            int trackWidth = trackImage.getWidth(null);
            // The track keeps the image's natural width and is centered. For example, width 20 and
            // a 6-pixel track span x+7 to x+13 over the full height.
            drawImageWith9Grids(g, trackImage, 
                    x + (width-trackWidth)/2, y, x + (width+trackWidth)/2, y+height, 
                    new Insets(4,2,4,2), true);
            
            // Draw the thumb of slider
            String imageName;
            // Disabled wins over hovering, so a disabled slider never shows the hover thumb.
            if (slider.isDisabled())
                imageName = "slider_ver_thumb_disabled.png";
            else {
                if (slider.isHovering())
                    imageName = "slider_ver_thumb_hovering.png";
                else
                    imageName = "slider_ver_thumb.png";
            }
            Image thumbImage = getImageIcon(imageName).getImage();
            int thumbHeight = thumbImage.getHeight(null);
            // The thumb moves over the height minus its own height, so at location equal to the
            // max range it lands flush with the bottom. For example, height 200, thumb 20 and
            // location 50 of 100 give loc = 180*50/100 = 90.
            int loc = (height-thumbHeight) * slider.getCurLocation() / slider.getMaxRange();
            drawImageWith9Grids(g, thumbImage, x, y + loc, x+width, y + loc + thumbHeight, 
                    new Insets(3,3,3,10), true);
        }
        else {
            // Horizonal slider
            // Draw the track of slider
            Image trackImage = slider.isDisabled() ? getImageIcon("slider_hor_track_disabled.png").getImage() : getImageIcon("slider_hor_track.png").getImage();
            int trackHeight = trackImage.getHeight(null);
            drawImageWith9Grids(g, trackImage, 
                    x, y + (height-trackHeight)/2, x+width, y + (height+trackHeight)/2, 
                    new Insets(2,4,2,4), true);
            
            // Draw the thumb of slider
            String imageName;
            if (slider.isDisabled())
                imageName = "slider_hor_thumb_disabled.png";
            else {
                if (slider.isHovering())
                    imageName = "slider_hor_thumb_hovering.png";
                else
                    imageName = "slider_hor_thumb.png";
            }
            Image thumbImage = getImageIcon(imageName).getImage();
            int thumbWidth = thumbImage.getWidth(null);
            // The horizontal thumb uses the same scaling along the width. It keeps the image's
            // natural width and is stretched to the full height.
            int loc = (width-thumbWidth) * slider.getCurLocation() / slider.getMaxRange();
            drawImageWith9Grids(g, thumbImage, x + loc, y, x + loc + thumbWidth, y+height, 
                    new Insets(3,3,10,3), true);
        }
        
        // Restore the original graphics state
        g.setFont(oriFont);
        g.setColor(oriColor);
    }
    
}
