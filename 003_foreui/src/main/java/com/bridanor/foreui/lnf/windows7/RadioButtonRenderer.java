/*
 * Paints a radio button: a state image picked from the selected, hovering and disabled flags, and
 * then the button's text to the right of that image. The caller's color, font and clip are saved
 * first and put back at the end, so the shared Graphics leaves as it came in. In between, the clip
 * is narrowed using the element's bounds.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class RadioButtonRenderer extends BaseRenderer {

    public void paintElement(Graphics g, BaseElement e) {
	RadioButton radioButton = (RadioButton) e;
	int x = (int) radioButton.getX();
	int y = (int) radioButton.getY();
	int w = (int) radioButton.getWidth();
	int h = (int) radioButton.getHeight();

	Color c = g.getColor();
	Font f = g.getFont();
	Shape s = g.getClip();
	g.setClip(this.getIntersectClip(s, new Rectangle(x, y, w, h)));
	
	String imageId = null;
	// Hover is checked before disabled, so a hovered button shows the hover image even when it is
	// disabled.
	if (radioButton.isSelected()) { 
	    if (radioButton.isHovering()) {
		imageId = "radiobutton_selected_hovering.png";
	    } else if (radioButton.isDisabled()) {
		imageId = "radiobutton_selected_disabled.png";
	    } else {
		imageId = "radiobutton_selected.png";
	    } 
	} else { 
	    if (radioButton.isHovering()) {
		imageId = "radiobutton_hovering.png";
	    } else if (radioButton.isDisabled()) {
		imageId = "radiobutton_disabled.png";
	    } else {
		imageId = "radiobutton_normal.png";
	    }
	}
	Image radio = this.getImageIcon(imageId).getImage(); 
	int radioHeight = radio.getHeight(null);
	// The image sits at the left edge and is centered vertically; for example h=20 and a 13-pixel
	// image give a top of y+3.
	g.drawImage(radio, x, y + (h - radioHeight) / 2, null);

	if (radioButton.isDisabled()) {
	    g.setColor(Windows7Lnf.getDisabledTextColor(radioButton.getTextColor()));
	} else {
	    g.setColor(radioButton.getTextColor());	
	}
	String fontName = radioButton.getFontName();
	if (fontName == null) {
	    fontName = BaseLnf.getDefaultFontNameByPlot(radioButton.getOwnerPlot()); 
	}  
	g.setFont(new Font(fontName, Font.PLAIN, (int) radioButton.getFontSize()));
	
	int textMargin = radioButton.getTextMargin();
	
	String s1 = radioButton.getText();
	Rectangle2D r2 = this.measureStringBounds(g, s1);
	Dimension d = new Dimension((int) r2.getWidth(), (int) r2.getHeight());
	// Spare space is measured against the full width w. With w=100, text 40 wide and a margin of
	// 3, extraSpace is 60, which is more than 6, so the text starts at x + image height + 3.
	// Otherwise half the leftover is added, or nothing when the text is wider than w.
	int extraSpace = w - d.width; 
	int drawPointX = x + radioHeight;
	if (extraSpace > textMargin * 2) { 
	    drawPointX = drawPointX + textMargin;
	} else { 
	    drawPointX = drawPointX + (extraSpace > 0 ? extraSpace / 2 : 0);
	}
	// drawString takes a baseline, so the measured bounds' y offset is added to the top of the
	// vertically centered text box.
	g.drawString(s1, drawPointX, y + (h - d.height) / 2 + (int) r2.getY());

	g.setClip(s);
	g.setColor(c);
	g.setFont(f);
    }
}
