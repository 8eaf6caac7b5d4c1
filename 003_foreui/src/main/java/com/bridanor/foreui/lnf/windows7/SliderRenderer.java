/*
 * Paints a slider as a track image stretched along its length and centered across its thickness,
 * plus a thumb image whose position scales with the current location over the max range. The thumb
 * keeps its natural size along the axis and is stretched across the thickness, inset by 2 pixels
 * on each side. Disabled is checked before hover when the thumb image is chosen. The Graphics
 * color and font are saved first and set back at the end.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class SliderRenderer extends BaseRenderer {

    public void paintElement(Graphics g, BaseElement e) {
	Slider slider = (Slider) e;
	
	int x = (int) slider.getX();
	int y = (int) slider.getY();
	int w = (int) slider.getWidth();
	int h = (int) slider.getHeight();

	Color c = g.getColor();
	Font f = g.getFont();
	
	String sliderTrack = null;
	String sliderThumb = null;
	if (slider.isVertical()) { 
	    sliderTrack = "slider_ver_track.png";
	    Image sliderTrackImg = this.getImageIcon(sliderTrack).getImage();
	    int sliderTrackImgW = sliderTrackImg.getWidth(null); 
	    // The track keeps its natural width and is centered: a 4-pixel track in a 20-wide slider
	    // spans x+8 to x+12.
	    BaseRenderer.drawImageWith9Grids(g, sliderTrackImg, 
		    x + (w - sliderTrackImgW) / 2, y, x + (w + sliderTrackImgW) / 2,
		    y + h, new Insets(1, 1, 1, 1), true); 
	    
	    if (slider.isDisabled()) {
		sliderThumb = "slider_ver_thumb_disabled.png";	
	    } else if (slider.isHovering()) {
		sliderThumb = "slider_ver_thumb_hovering.png";
	    } else {
		sliderThumb = "slider_ver_thumb.png";
	    }  
	    Image sliderThumbImg = this.getImageIcon(sliderThumb).getImage();
	    int thumbHeight = sliderThumbImg.getHeight(null);
	    // The travel is the height minus the thumb, so the thumb stays inside the bounds. For
	    // h=100, a 20-pixel thumb and location 50 of 100, the offset is 40; a location equal to
	    // the max puts the thumb's bottom at y+h. The max range must be nonzero.
	    int offset = (h - thumbHeight) * slider.getCurLocation() / slider.getMaxRange();
	    BaseRenderer.drawImageWith9Grids(g, sliderThumbImg,  
		    x + 2, y + offset, x + w - 2, y + offset + thumbHeight, 
		    new Insets(2, 2, 3, 6), true);	 
	} else {
	    sliderTrack = "slider_hor_track.png";
	    Image sliderTrackImg = this.getImageIcon(sliderTrack).getImage();
	    int sliderTrackImgH = sliderTrackImg.getHeight(null); 
	    // The horizontal track keeps its natural height and is centered vertically in the same
	    // way.
	    BaseRenderer.drawImageWith9Grids(g, sliderTrackImg, x, 
		    y + (h - sliderTrackImgH) / 2, x + w, y + (h + sliderTrackImgH) / 2,
		    new Insets(1, 1, 1, 1), true);  
	    
	    if (slider.isDisabled()) {
		sliderThumb = "slider_hor_thumb_disabled.png";	
	    } else if (slider.isHovering()) {
		sliderThumb = "slider_hor_thumb_hovering.png";
	    } else {
		sliderThumb = "slider_hor_thumb.png";
	    }  
	    Image sliderThumbImg = this.getImageIcon(sliderThumb).getImage();
	    int thumbWidth = sliderThumbImg.getWidth(null);
	    // Horizontal counterpart: the offset scales the width left over after the thumb, so the
	    // thumb's right edge reaches x+w at the max location.
	    int offset = (w - thumbWidth) * slider.getCurLocation() / slider.getMaxRange();
	    BaseRenderer.drawImageWith9Grids(g, sliderThumbImg, 
		    x + offset, y + 2, x + offset + thumbWidth, y + h - 2, 
		    new Insets(2, 2, 6, 3), true);	
	}
	
	g.setFont(f);
	g.setColor(c);
    }
}
