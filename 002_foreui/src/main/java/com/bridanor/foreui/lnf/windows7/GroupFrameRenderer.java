/*
 * Paints a group frame: a rounded border whose top line runs through the middle of the title band,
 * broken where the title sits, with the title drawn in that gap. The break comes from clipping the
 * border to a polygon with a notch cut around the title. Thumbnails resize a clone to a fixed size
 * and send it through the same painting.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class GroupFrameRenderer extends BaseRenderer {
	private static final Color TITLE_TEXT_COLOR = Color.BLACK;
	/**
	 * Built from a fresh frame, so it holds the default text color used below to tell whether a
	 * frame's color was changed.
	 */
	private static final Color DEFAULT_TEXT_COLOR = new GroupFrame().getTextColor();
	private static final Color BORDER_COLOR = new Color(202, 212, 218);

	@Override
	public void paintElement(Graphics g, BaseElement ele) {
		GroupFrame frame = (GroupFrame) ele;
		int x = (int) frame.getX();
		int y = (int) frame.getY();
		int width = (int) frame.getWidth();
		int height = (int) frame.getHeight();

		//backup..
		Color color = g.getColor();
		Font font = g.getFont();

		String fontName = frame.getFontName();
		if (fontName == null)
			fontName = Windows7Lnf.getDefaultFontName();
		g.setFont(new Font(fontName, Font.PLAIN, (int) frame.getFontSize()));

		Rectangle2D bounds = (Rectangle2D) measureStringBounds(g, frame.getGroupTitle());
		Dimension size = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
		// The notch is the title width plus 10, leaving 5 pixels on each side of text drawn at
		// x+15.
		int deltaX = size.width + 10;//10 margin

		//draw border
		Shape clip = g.getClip();
		// The polygon is the outer rectangle, one pixel larger to the right and below, with a
		// notch from x+10 to x+10+deltaX reaching down to (titleHeight + text height) / 2. With
		// titleHeight 20 and text height 12 the notch ends at y+16, below the border's top line at
		// y+10, so that stretch of line is hidden.
		Polygon polygon = new Polygon();
		polygon.addPoint(x, y);
		polygon.addPoint(x, y + height + 1);
		polygon.addPoint(x + width + 1, y + height + 1);
		polygon.addPoint(x + width + 1, y);
		polygon.addPoint(x + 10 + deltaX, y);
		polygon.addPoint(x + 10 + deltaX, y + (frame.getTitleHeight() + size.height) / 2);
		polygon.addPoint(x + 10, y + (frame.getTitleHeight() + size.height) / 2);
		polygon.addPoint(x + 10, y);
		polygon.addPoint(x, y);

		g.setClip(polygon);

		if (frame.getState() == 64)
			g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
		else
			g.setColor(BORDER_COLOR);

		// Only the border is drawn under the polygon clip; the clip is put back before the title,
		// so the text is not cut by it.
		g.drawRoundRect(x, y + frame.getTitleHeight() / 2, width - 1, height - frame.getTitleHeight() / 2 - 1, 6, 6);

		//restore..
		g.setClip(clip);

		//draw text
		//If text color is not same as default value, so use its text color.
		if (frame.getTextColor().equals(DEFAULT_TEXT_COLOR)) {
			// A frame still using the default color gets its title in black; any other color is
			// used as set, each dimmed when the state is 64.
			if (frame.getState() == 64)
				g.setColor(Windows7Lnf.getDisabledTextColor(TITLE_TEXT_COLOR));
			else
				g.setColor(TITLE_TEXT_COLOR);
		} else {
			if (frame.getState() == 64)
				g.setColor(Windows7Lnf.getDisabledTextColor(frame.getTextColor()));
			else
				g.setColor(frame.getTextColor());
		}

		// The title is centred vertically in the title band, 15 pixels from the frame's left edge.
		g.drawString(frame.getGroupTitle(), x + 10 + 5, y + (frame.getTitleHeight() - size.height) / 2 + (int) bounds.getY());

		//restore..
		g.setFont(font);
		g.setColor(color);
	}

	@Override
	public Dimension getThumbSize(BaseElement ele) {
		return new Dimension(100, 75);
	}

	/**
	 * Paints a clone resized to the 100 by 75 thumbnail size with a 9-point font, leaving the
	 * passed element's own size and font size unchanged. If cloning fails the error is logged and
	 * nothing is drawn.
	 */
	@Override
	public void paintThumb(Graphics g, BaseElement ele) {
		try {
			GroupFrame frame = (GroupFrame) ele.clone();
			Dimension size = getThumbSize(frame);
			frame.changeWidth(size.width);
			frame.changeHeight(size.height);
			frame.setFontSize(9);
			paintElement(g, frame);
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}
}
