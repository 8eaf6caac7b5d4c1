/*
 * Paints a vertical or horizontal scroll bar from nine-grid images, with filled triangle arrows. A
 * background covers the whole bounds, and the thumb is sized and placed from the view range and
 * current location against the max range. Grip lines may be drawn on the thumb, and the end
 * buttons appear only while hovered. Both branches run the same steps with the axes swapped; the
 * button length equals the bar's thickness, and the thumb moves only within the channel left
 * between the two buttons. The stroke is saved and restored inside each branch, and the color at
 * the end.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Stroke;

public class ScrollBarRenderer extends BaseRenderer {

    public void paintElement(Graphics g, BaseElement e) {
	ScrollBar scrollBar = (ScrollBar) e;
	
	int x = (int) scrollBar.getX();
	int y = (int) scrollBar.getY();
	int w = (int) scrollBar.getWidth();
	int h = (int) scrollBar.getHeight();
	
	Color c = g.getColor();
	if (scrollBar.isVertical()) { 
	    int buttonLength = w;
	    int a = w - 2;
	    int channelLength = h;
	    // Integer math: with h=200 and w=17 the free channel is 200-34=166. A view range of 50 out
	    // of a max of 100 gives a thumb of 83, and a location of 20 gives an offset of 33, so the
	    // thumb spans y+50 to y+133. The max range must be nonzero because it is the divisor.
	    int thumbHeight = (channelLength - buttonLength * 2) * scrollBar.getViewRange() / scrollBar.getMaxRange();
	    int offset = (channelLength - buttonLength * 2) * scrollBar.getCurLocation() / scrollBar.getMaxRange();
	    
	    Image scrollbarVerBg = this.getImageIcon("scrollbar_ver_bg.png").getImage();
	    BaseRenderer.drawImageWith9Grids(g, scrollbarVerBg, x, y, x + w, y + h, new Insets(1, 1, 1, 1), 
		    true);		

	    String scrollbarVerThumb = null;
	    // Disabled is checked first, so a disabled bar never shows the hover thumb.
	    if (scrollBar.isDisabled()) {
		scrollbarVerThumb = "scrollbar_ver_thumb_disabled.png";
	    } else if (scrollBar.isHovering()) {
		scrollbarVerThumb = "scrollbar_ver_thumb_hovering.png";
	    } else {
		scrollbarVerThumb = "scrollbar_ver_thumb.png";
	    } 
	    Image scrollbarVerThumbImg = this.getImageIcon(scrollbarVerThumb).getImage();
		BaseRenderer.drawImageWith9Grids(g, scrollbarVerThumbImg, x + 1, 
		    y + buttonLength + offset, x + w, y + buttonLength + offset + thumbHeight, new Insets(3, 2, 3, 2),
		    true);	

	    if (scrollBar.isHovering()) {
		Image scrollbarVerThumbLines = this.getImageIcon(
			"scrollbar_ver_thumb_lines_hover.png").getImage();
		// Grip lines are centered on the thumb and drawn only when the thumb is at least as tall
		// as the lines image. A disabled bar that is not hovered gets no lines.
		if (thumbHeight >= scrollbarVerThumbLines.getHeight(null)) {
		    int offsetY = y + buttonLength + offset + 
			    (thumbHeight - scrollbarVerThumbLines.getHeight(null)) / 2;
		    BaseRenderer.drawImageWith9Grids(g, scrollbarVerThumbLines, x + 5, offsetY,  
			    x + w - 5, offsetY + scrollbarVerThumbLines.getHeight(null), new Insets(0, 1, 0, 1), true);
		}
	    } else {  
		if (!scrollBar.isDisabled()) {
		    Image scrollbarVerThumbLines = this.getImageIcon(
			    "scrollbar_ver_thumb_lines_normal.png").getImage();
		    if (thumbHeight >= scrollbarVerThumbLines.getHeight(null)) {
			int offsetY = y + buttonLength + offset + 
				(thumbHeight - scrollbarVerThumbLines.getHeight(null)) / 2;
			BaseRenderer.drawImageWith9Grids(g, scrollbarVerThumbLines, x + 5, offsetY,  
				x + w - 5, offsetY + scrollbarVerThumbLines.getHeight(null), new Insets(0, 1, 0, 1), true);
		    }   
		} 
	    }
	    
	    /*
	     * Begin to draw up and down button.
	     */
	    if (scrollBar.isHovering()) { 
		// Buttons are drawn only while hovering; otherwise only the background lies under the
		// arrows.
		Image buttonImg = this.getImageIcon("scrollbar_ver_button.png").getImage();
		 
		BaseRenderer.drawImageWith9Grids(g, buttonImg, x + 1, y, 
			x + w, y + buttonLength, new Insets(2, 2, 3, 3), true);

		BaseRenderer.drawImageWith9Grids(g, buttonImg, x + 1, y + h - buttonLength,
			x + w, y + h, new Insets(2, 2, 3, 3), true);	
	    }
	    
	    if (scrollBar.isDisabled()) {
		g.setColor(Windows7Lnf.getDisabledTextColor(ARROW_COLOR));
	    } else {
		g.setColor(ARROW_COLOR);
	    }
	
	    Graphics2D g2D = (Graphics2D) g;
	    Stroke s = g2D.getStroke();
	    g2D.setStroke(new BasicStroke(w / 10.0F));
	    
	    /*
	     * Begin to draw up arrow.
	     */
	    int arrowWidth = a / 5;
	    // Arrow size is a fifth of a = w-2. For w=17, a=15 and both sizes are 3: the tip is at
	    // (x+9, y+6) and the base runs from x+6 to x+12 at y+9, an upward triangle inside the top
	    // button.
	    int arrowHeight = a / 5;
	    int y1 = y + (a - arrowHeight) / 2;
	    int y2 = y + (a - arrowHeight) / 2 + arrowHeight;
	    int y3 = y + (a - arrowHeight) / 2 + arrowHeight;
	    int x1 = x + w / 2 + 1;
	    int x2 = x + w / 2 - arrowWidth + 1;
	    int x3 = x + w / 2 + arrowWidth + 1;

	    Polygon p = new Polygon();
	    p.addPoint(x1, y1);
	    p.addPoint(x2, y2);
	    p.addPoint(x3, y3);
	    g2D.fillPolygon(p);
	    
	    /*
	     * Begin to draw down arrow.
	     */
	    Polygon p1 = new Polygon();
	    // The down arrow mirrors the up arrow from the bottom edge y+h-1: for w=17 the tip is at
	    // y+h-7 and the base at y+h-10.
	    y1 = y + h - 1 - ((a - arrowHeight) / 2);
	    y2 = y + h - 1 - (a - arrowHeight) / 2 - arrowHeight;
	    y3 = y + h - 1 - (a - arrowHeight) / 2 - arrowHeight;
	    x1 = x + w / 2 + 1;
	    x2 = x + w / 2 - arrowWidth + 1;
	    x3 = x + w / 2 + arrowWidth + 1;
	    p1.addPoint(x1, y1);
	    p1.addPoint(x2, y2);
	    p1.addPoint(x3, y3);
	    g2D.fillPolygon(p1);	  
	     
	    g2D.setStroke(s);
	} else { // horizontal scrollBar
	    int buttonLength = h;
	    int a = h - 2;
	    int channelLength = w;
	    // Same integer math as the vertical case, taken along the width, with the button length
	    // taken from the height.
	    int thumbLength = (channelLength - buttonLength * 2) * scrollBar.getViewRange() / scrollBar.getMaxRange();
	    int offset = (channelLength - buttonLength * 2) * scrollBar.getCurLocation() / scrollBar.getMaxRange();
	    
	    Image scrollbarVerBg = this.getImageIcon("scrollbar_hor_bg.png").getImage();
	    BaseRenderer.drawImageWith9Grids(g, scrollbarVerBg, x, y, x + w, y + h, new Insets(1, 1, 1, 1), 
		    true);		
	    
	    String scrollbarVerThumb = null;
	    if (scrollBar.isDisabled()) {
		scrollbarVerThumb = "scrollbar_hor_thumb_disabled.png";
	    } else if (scrollBar.isHovering()) {
		scrollbarVerThumb = "scrollbar_hor_thumb_hovering.png";
	    } else {
		scrollbarVerThumb = "scrollbar_hor_thumb.png";
	    } 
	    Image scrollbarVerThumbImg = this.getImageIcon(scrollbarVerThumb).getImage();
		BaseRenderer.drawImageWith9Grids(g, scrollbarVerThumbImg, x + buttonLength + offset, 
		    y + 1, x + buttonLength + offset + thumbLength, y + h, 
		    new Insets(3, 2, 3, 2), true);
		
	    if (scrollBar.isHovering()) {
		Image scrollbarHorThumbLines = this.getImageIcon(
			"scrollbar_hor_thumb_lines_hover.png").getImage();
		// Lines are centered horizontally on the thumb and drawn only when the thumb is at least
		// as wide as the lines image.
		if (thumbLength >= scrollbarHorThumbLines.getWidth(null)) {
		    int offsetX = x + buttonLength + offset + 
			    (thumbLength - scrollbarHorThumbLines.getWidth(null)) / 2;
		    BaseRenderer.drawImageWith9Grids(g, scrollbarHorThumbLines, offsetX, y + 5, 
			    offsetX + scrollbarHorThumbLines.getWidth(null), 
			    y + h - 5, new Insets(1, 0, 1, 0), true);
		}
	    } else {  
		if (!scrollBar.isDisabled()) { 
		    Image scrollbarHorThumbLines = this.getImageIcon(
			    "scrollbar_hor_thumb_lines_normal.png").getImage();
		    if (thumbLength >= scrollbarHorThumbLines.getWidth(null)) {
			int offsetX = x + buttonLength + offset + 
				(thumbLength - scrollbarHorThumbLines.getWidth(null)) / 2;
			BaseRenderer.drawImageWith9Grids(g, scrollbarHorThumbLines, offsetX, 
				y + 5, offsetX + scrollbarHorThumbLines.getWidth(null), 
				y + h - 5, new Insets(1, 0, 1, 0), true);
		    } 
		}
	    }	
	    
	    /*
	     * Begin to draw left and right button.
	     */
	    
	   if (scrollBar.isHovering()) { // Draw button when hover.
	       Image buttonImg = this.getImageIcon("scrollbar_hor_button.png").getImage(); 
	       BaseRenderer.drawImageWith9Grids(g, buttonImg, x, y + 1, 
		    x + buttonLength, y + h, new Insets(2, 2, 3, 3), true);	
	     
	       BaseRenderer.drawImageWith9Grids(g, buttonImg, 
		    x + w - buttonLength, y + 1, x + w, y + h, new Insets(2, 2, 3, 3), true);	    
	   }
	   
	   if (scrollBar.isDisabled()) {
	       g.setColor(Windows7Lnf.getDisabledTextColor(ARROW_COLOR));
	   } else {
	       g.setColor(ARROW_COLOR);
	   }
	      
	   Graphics2D g2D = (Graphics2D) g;
	   Stroke s = g2D.getStroke();
	   g2D.setStroke(new BasicStroke(h / 10.0F)); 
	   /*
	     * Begin to draw left arrow.
	     */
	    int arrowWidth = a / 5;
	    int arrowHeight = a / 5;
	    // For h=17, a=15 and both sizes are 3: the tip is at (x+6, y+9) and the base stands at x+9
	    // from y+6 to y+12, a left-pointing triangle.
	    int x1 = x + (a - arrowHeight) / 2;
	    int x2 = x + (a - arrowHeight) / 2 + arrowHeight;
	    int x3 = x + (a - arrowHeight) / 2 + arrowHeight;
	    int y1 = y + h / 2 + 1;
	    int y2 = y + h / 2 - arrowWidth + 1;
	    int y3 = y + h / 2 + arrowWidth + 1;

	    Polygon p = new Polygon();
	    p.addPoint(x1, y1);
	    p.addPoint(x2, y2);
	    // x2 and x3 are equal, so either one gives the base of the left arrow.
	    p.addPoint(x2, y3);
	    g2D.fillPolygon(p);
	    
	    /*
	     * Begin to draw right arrow.
	     */
	    Polygon p1 = new Polygon();
	    // The right arrow mirrors the left one from x+w-1. Since x3 equals x2, using x3 for both
	    // base points gives the same triangle.
	    x1 = x + w - 1 - (a - arrowHeight) / 2;
	    x2 = x + w - 1 - (a - arrowHeight) / 2 - arrowHeight;
	    x3 = x + w - 1 - (a - arrowHeight) / 2 - arrowHeight;
	    y1 = y + h / 2 + 1;
	    y2 = y + h / 2 - arrowWidth + 1;
	    y3 = y + h / 2 + arrowWidth + 1;
	    p1.addPoint(x1, y1);
	    p1.addPoint(x3, y2);
	    p1.addPoint(x3, y3);
	    g2D.fillPolygon(p1);
	    
	    g2D.setStroke(s);
	}
	
	// Only the color needs restoring here; the stroke was restored inside the branch, and no font
	// or clip was changed.
	g.setColor(c); 
    }

    /**
     * Fill color for all four arrows; disabled bars pass it through
     * Windows7Lnf.getDisabledTextColor.
     */
    private final static Color ARROW_COLOR = new Color(77, 97, 133);
}
