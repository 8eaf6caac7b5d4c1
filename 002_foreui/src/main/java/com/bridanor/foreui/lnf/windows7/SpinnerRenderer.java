/*
 * Paints a spinner element as text on the left, two stacked image buttons with triangle arrows on
 * the right, and a rectangular border. Clip, colour and font are saved first and restored at the
 * end. While drawing, the clip is narrowed to the element's bounds so nothing spills outside it.
 * The disabled state swaps the button image and dims the text, arrow and border colours.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class SpinnerRenderer extends BaseRenderer {
	private static final Color BORDER_COLOR = new Color(171, 173, 179);
	private static final Color ARROW_COLOR = new Color(95, 110, 165);

	public void paintElement(Graphics g, BaseElement e) {
		Spinner spn = (Spinner) e;

		int x = (int) spn.getX();
		int y = (int) spn.getY();
		int width = (int) spn.getWidth();
		int height = (int) spn.getHeight();

		Color bk = g.getColor();
		Font f = g.getFont();
		Shape s = g.getClip();
		// Intersecting with the caller's clip rather than replacing it keeps any existing clipping
		// in force.
		g.setClip(getIntersectClip(s, new Rectangle(x, y, width, height)));

		// state 64 is the disabled state
		if (spn.getState() == 64) {
			g.setColor(Windows7Lnf.getDisabledTextColor(spn.getTextColor()));
		} else {
			g.setColor(spn.getTextColor());
		}
		g.setFont(new Font(spn.getDefaultFontName(), Font.PLAIN, spn.getDefaultFontSize()));

		String text = spn.getText();

		Rectangle2D bounds = measureStringBounds(g, text);
		Dimension textSize = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());

		int textX = x;
		// With more than 10 px to spare the text is indented 5 px. Otherwise it is centred when it
		// fits, or left-aligned when it does not. Example: width 46 and text 40 give an indent of
		// 3.
		if (width - textSize.width > 10) {
			textX += 5;
		} else {
			textX += width - textSize.width > 0 ? (width - textSize.width) / 2 : 0;
		}

		// Centres the text box vertically and adds the y offset from measureStringBounds to get
		// the drawString baseline.
		g.drawString(text, textX, y + (height - textSize.height) / 2 + (int) bounds.getY());

		Image img = spn.getState() == 64 ? getImageIcon("spinner_button_disabled.png").getImage()
				: getImageIcon("spinner_button.png").getImage();

		// Each button is height/2 - 2 tall and keeps the image's aspect ratio. Example: height 24
		// and a 15x10 image give 10 * 15 / 10 = 15.
		int up_width = (height / 2 - 2) * img.getWidth(null) / img.getHeight(null);

		// The up button spans y+2 to y+height/2-1 and the down button spans y+height/2+1 to
		// y+height-2, leaving a two-pixel gap between them.
		drawImageWith9Grids(g, img, x + width - 2 - up_width, y + 2, x + width - 2, y + height / 2 - 1, new Insets(2, 2,
				2, 2), true);
		drawImageWith9Grids(g, img, x + width - 2 - up_width, y + height / 2 + 1, x + width - 2, y + height - 2,
				new Insets(2, 2, 2, 2), true);

		if (spn.getState() == 64) {
			g.setColor(Windows7Lnf.getDisabledBorderColor(ARROW_COLOR));
		} else {
			g.setColor(ARROW_COLOR);
		}

		Graphics2D g2 = (Graphics2D) g;
		Stroke stk = g2.getStroke();
		g2.setStroke(new BasicStroke(height / 15f));

		int arrow_width = height / 6;

		int arrow_width_2 = arrow_width / 2;

		Polygon p = new Polygon();
		// Both arrows are centred on the button column. Example: height 24 gives arrow_width 4, an
		// up apex at y+4 with its base at y+8, and a down apex at y+20 with its base at y+16.
		int x1 = x + width - 2 - up_width / 2;
		int y1 = y + height / 3 - arrow_width_2 - 2;
		int x2 = x1 - arrow_width;
		int y2 = y1 + arrow_width;
		p.addPoint(x1, y1);
		p.addPoint(x2, y2);
		p.addPoint(x1 + arrow_width, y2);

		g2.fillPolygon(p);

		p = new Polygon();
		y1 = y + height - height / 3 + arrow_width_2 + 2;
		y2 = y1 - arrow_width;
		p.addPoint(x1, y1);
		p.addPoint(x2, y2);
		p.addPoint(x1 + arrow_width, y2);

		g2.fillPolygon(p);

		g2.setStroke(stk);

		if (spn.getState() == 64) {
			g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
		} else {
			g.setColor(BORDER_COLOR);
		}

		// The border's right edge stops short of the button column by subtracting up_width plus 8.
		g.drawRect(x, y + 1, width - up_width - 8, height - 3);

		g.setClip(s);
		g.setColor(bk);
		g.setFont(f);
	}

}
