/*
 * Paints a check box in the Mac OS X look: one of six box images, picked from the selected,
 * hovering and disabled flags, is centred vertically at the left edge, and the text follows in a
 * plain font. Disabled text is dimmed through MacOsXLnf. The caller's clip, colour and font are
 * restored at the end.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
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

public class CheckBoxRenderer extends BaseRenderer {

	public CheckBoxRenderer() {
	}

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		CheckBox checkBox = (CheckBox)element;
		int x = (int)checkBox.getX();
		int y = (int)checkBox.getY();
		int width = (int)checkBox.getWidth();
		int height = (int)checkBox.getHeight();
		
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();
		
		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width + 1, height + 1)));

		Image image = null;
		
		String imageFile = null;
		
		// Hovering is checked before disabled, so a disabled box under the pointer shows the
		// hovering image.
		if(checkBox.isSelected()) {
			if(checkBox.isHovering()) {
				imageFile = "checkbox_selected_hovering.png";
			} else if(checkBox.isDisabled()) {
				imageFile = "checkbox_selected_disabled.png";
			} else {
				imageFile = "checkbox_selected.png";
			}
		} else {
			if(checkBox.isHovering()) {
				imageFile = "checkbox_hovering.png";
			} else if(checkBox.isDisabled()) {
				imageFile = "checkbox_disabled.png";
			} else {
				imageFile = "checkbox_normal.png";
			}
		}
		
		image = getImageIcon(imageFile).getImage();
		
		// The image height also serves as the horizontal room reserved for the box before the text
		// begins.
		int imageHeight = image.getHeight(null);

		g.drawImage(image, x, y + (height - imageHeight)/2, null);
		
		if(checkBox.isDisabled()) {
			g.setColor(MacOsXLnf.getDisabledTextColor(checkBox.getTextColor()));
		} else {
			g.setColor(checkBox.getTextColor());
		}

		String fontName = checkBox.getFontName();
		if(fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(checkBox.getOwnerPlot());
		}
		
		g.setFont(new Font(fontName, Font.PLAIN, (int)checkBox.getFontSize()));
		
		int margin = 5;
		String text = checkBox.getText();
		Rectangle2D bounds = measureStringBounds(g, text);
		Dimension textSize = new Dimension((int)bounds.getWidth(), (int)bounds.getHeight());
		
		// Spare width is taken from the whole width, not width minus the box. With width 100 and
		// text 60, a spare of 40 exceeds 10, so the text starts at x + imageHeight + 5. A spare of
		// 8 adds 4 instead, and a negative spare adds 0.
		int horBlankWidth = width - textSize.width;
		int textXDraw = x + imageHeight;
		
		if(horBlankWidth > 2 * margin) {
			textXDraw += margin;
		} else {
			textXDraw += horBlankWidth > 0 ? horBlankWidth / 2 : 0;
		}
		
		g.drawString(text, textXDraw, 
				y + (height - textSize.height)/2 + (int)bounds.getY());

		
		g.setClip(oldClip);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}
}
