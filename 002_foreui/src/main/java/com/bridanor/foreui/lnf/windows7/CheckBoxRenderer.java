/*
 * Paints a check box element: a state icon at the element's left edge, vertically centred, then
 * the element's text in a plain font beside it, dimmed when the box is disabled. Clip, color and
 * font are saved first and put back at the end, after a clip one pixel larger than the element to
 * the right and below keeps drawing inside it.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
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
	@Override
	public void paintElement(Graphics g, BaseElement ele) {
		CheckBox cb = (CheckBox) ele;
		int x = (int) cb.getX();
		int y = (int) cb.getY();
		int width = (int) cb.getWidth();
		int height = (int) cb.getHeight();

		//backup..
		Color color = g.getColor();
		Font font = g.getFont();
		Shape clip = g.getClip();

		//new clip
		g.setClip(getIntersectClip(clip, new Rectangle(x, y, width + 1, height + 1)));

		//draw check icon
		String iconName = null;

		// Hovering is tested before disabled, so a disabled box under the mouse gets the hovering
		// icon.
		if (cb.isSelected()) {
			if (cb.isHovering())
				iconName = "checkbox_selected_hovering.png";
			else if (cb.isDisabled())
				iconName = "checkbox_selected_disabled.png";
			else
				iconName = "checkbox_selected.png";
		} else {
			if (cb.isHovering())
				iconName = "checkbox_hovering.png";
			else if (cb.isDisabled())
				iconName = "checkbox_disabled.png";
			else
				iconName = "checkbox_normal.png";
		}

		Image image = getImageIcon(iconName).getImage();
		int iconHeight = image.getHeight(null);
		g.drawImage(image, x, y + (height - iconHeight) / 2, null);

		//draw text
		if (cb.isDisabled())
			g.setColor(Windows7Lnf.getDisabledTextColor(cb.getTextColor()));
		else
			g.setColor(cb.getTextColor());

		String fontName = cb.getFontName();
		if (fontName == null)
			fontName = Windows7Lnf.getDefaultFontName();
		g.setFont(new Font(fontName, Font.PLAIN, (int) cb.getFontSize()));
		String text = cb.getText();
		Rectangle2D bounds = (Rectangle2D) measureStringBounds(g, text);
		Dimension size = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
		int delta = width - size.width;
		// The icon's height is used as the horizontal offset of the text.
		int textStart = x + iconHeight;

		// The text gets a 5-pixel gap when the element is more than 10 pixels wider than it.
		// Otherwise the gap is half that surplus, or none when the text is wider; a delta of 8
		// gives 4.
		if (delta > 10)
			textStart += 5;
		else
			textStart += delta > 0 ? delta / 2 : 0;

		g.drawString(text, textStart, y + (height - size.height) / 2 + (int) bounds.getY());

		//restore..
		g.setClip(clip);
		g.setColor(color);
		g.setFont(font);
	}
}
