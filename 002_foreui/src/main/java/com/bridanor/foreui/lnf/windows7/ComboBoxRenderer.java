/*
 * Paints a combo box element: a 9-grid background image chosen by disabled and hovering state, the
 * selected string in a plain font unless the element is in sim mode, and a drop-down arrow at the
 * right end. The clip is exactly the element's bounds; clip, color and font are saved first and
 * restored last.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ComboBoxRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement ele) {
		ComboBox cb = (ComboBox) ele;
		int x = (int) cb.getX();
		int y = (int) cb.getY();
		int width = (int) cb.getWidth();
		int height = (int) cb.getHeight();

		//backup..
		Color color = g.getColor();
		Font font = g.getFont();
		Shape clip = g.getClip();

		//new clip
		g.setClip(getIntersectClip(clip, new Rectangle(x, y, width, height)));

		//draw background
		String bgImageName = null;
		// Disabled is checked before hovering, so a disabled box never shows the hover image.
		if (cb.isDisabled())
			bgImageName = "combobox_button_disabled.png";
		else if (cb.isHovering())
			bgImageName = "combobox_button_hovering.png";
		else
			bgImageName = "combobox_button.png";

		drawImageWith9Grids(g, getImageIcon(bgImageName).getImage(), x, y, x + width, y + height, new Insets(4, 4, 4, 4), true);

		if (!cb.isSimMode()) {
			if (cb.isDisabled())
				g.setColor(Windows7Lnf.getDisabledTextColor(cb.getTextColor()));
			else
				g.setColor(cb.getTextColor());

			String fontName = cb.getFontName();
			if (fontName == null)
				fontName = Windows7Lnf.getDefaultFontName();
			g.setFont(new Font(fontName, Font.PLAIN, (int) cb.getFontSize()));
			int margin = cb.getTextMargin();

			String text = cb.getSelectedString();
			Rectangle2D bounds = (Rectangle2D) measureStringBounds(g, text);
			Dimension size = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
			int delta = width - size.width;
			int textStart = x;

			// The text is inset by the margin only when the element is more than twice the margin
			// wider than the string. Otherwise it is centred, or starts at x when the string is
			// wider than the element.
			if (delta > margin * 2) {
				textStart += margin;
			} else
				textStart += delta > 0 ? delta / 2 : 0;
			// The extra -1 lifts the text one pixel above its centred position.
			g.drawString(text, textStart, y + (height - size.height) / 2 + (int) bounds.getY() - 1);
		}

		//draw arrow
		Image image = null;
		if (cb.isDisabled())
			image = getImageIcon("combobox_arrow_disabled.png").getImage();
		else
			image = getImageIcon("combobox_arrow.png").getImage();
		// The arrow is centred in a square of side height at the right end. With width 120, height
		// 24 and an 8-wide arrow, it starts at x+104, so its centre is x+108, 12 pixels in from
		// the right edge.
		g.drawImage(image, x + (width - (height + image.getWidth(null)) / 2), y + (height - image.getHeight(null)) / 2, null);

		//restore..
		g.setClip(clip);
		g.setColor(color);
		g.setFont(font);
	}

	/**
	 * This and the thumbnail fill are empty overrides, so nothing is painted in these calls; the
	 * 9-grid image drawn in paintElement is the only background.
	 */
	@Override
	public void fillElementBackground(Graphics g, BaseElement ele) {
	}

	@Override
	public void fillThumbBackground(Graphics g, BaseElement ele) {
	}
}
