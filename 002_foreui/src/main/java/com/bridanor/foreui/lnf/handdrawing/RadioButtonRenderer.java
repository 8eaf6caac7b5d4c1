/*
 * Paints a radio button as a state image at the left, vertically centred, followed by its label.
 * Everything is clipped to the element's bounds, and the caller's clip, color and font are
 * restored at the end.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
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

	@Override
	public void paintElement(Graphics g, BaseElement element) {

		RadioButton cb = (RadioButton) element;
		int x = (int) cb.getX();
		int y = (int) cb.getY();
		int width = (int) cb.getWidth();
		int height = (int) cb.getHeight();

		Color temp = g.getColor();
		Font fTemp = g.getFont();
		Shape clipTemp = g.getClip();

		Rectangle curClip = new Rectangle(x, y, width, height);
		Shape worldClip = getIntersectClip(clipTemp, curClip);
		g.setClip(worldClip);

		Image image = null;
		// Six images cover selected or not, crossed with hovering, normal or disabled. Hovering is
		// checked before disabled, so a hovered disabled button shows a hovering image.
		if (cb.isSelected()) {
			if ( cb.isHovering() ) {
				image = getImageIcon("radiobutton_selected_hovering.png").getImage();
			} else if ( !cb.isDisabled() ){
				image = getImageIcon("radiobutton_selected.png").getImage();
			} else {
				image = getImageIcon("radiobutton_selected_disabled.png").getImage();
			}
		} else {
			if ( cb.isHovering() ) {
				image = getImageIcon("radiobutton_hovering.png").getImage();
			} else if ( !cb.isDisabled() ){
				image = getImageIcon("radiobutton_normal.png").getImage();
			} else {
				image = getImageIcon("radiobutton_disabled.png").getImage();
			}
		}
		
		int imgheight = image.getHeight(null);
		g.drawImage(image, x, y + (height - imgheight) / 2, null);
		
		if ( cb.isDisabled() ) {
			g.setColor(HandDrawingLnf.getDisabledTextColor(cb.getTextColor()));
		} else {
			g.setColor(cb.getTextColor());
		}
		
		String fontName = cb.getFontName();
		if (fontName == null)
			fontName = HandDrawingLnf.getDefaultFontName();
		g.setFont(new Font(fontName, Font.PLAIN, (int) cb.getFontSize()));
		
		int textMargin = cb.getTextMargin();
		String text = cb.getText();
		Rectangle2D textRect = measureStringBounds(g, text);
		Dimension textSize = new Dimension((int) textRect.getWidth(), (int) textRect.getHeight());
		int remain = width - textSize.width;
		// The label starts after a square the size of the image's height. remain is measured
		// against the full width: if it exceeds twice the margin, the margin is added; otherwise
		// half of any positive remain is added. Width 100, text 60 and margin 8 give remain 40, so
		// 8 is added.
		int realX = x + imgheight;
		if ( remain > textMargin * 2 ) {
			realX += textMargin;
		} else if ( remain > 0 ){
			realX += remain / 2;
		}
		
		// Adding the bounds' y offset converts the centred text box to the baseline that
		// drawString expects.
		g.drawString(text, realX, y + (height - textSize.height) / 2 + (int) textRect.getY());

		g.setClip(clipTemp);
		g.setColor(temp);
		g.setFont(fTemp);

	}

}
