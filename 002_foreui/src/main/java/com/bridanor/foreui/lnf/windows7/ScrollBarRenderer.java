/*
 * Paints a scroll bar element in a Windows 7 style using stretched images and filled triangles. It
 * draws a nine-grid track, then a thumb whose size and offset follow the element's view range and
 * current location, then optional grip lines and end buttons, then two arrows. The vertical and
 * horizontal branches mirror each other, with width and height swapped. The caller's colour and
 * stroke are put back before returning.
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

	/**
	 * Arrow fill colour; when the element is disabled it is passed through
	 * Windows7Lnf.getDisabledTextColor instead.
	 */
	private static final Color ARROW_COLOR = new Color(77, 97, 133);

	public void paintElement(Graphics g, BaseElement e) {
		ScrollBar sc = (ScrollBar) e;
		int x = (int) sc.getX();
		int y = (int) sc.getY();
		int width = (int) sc.getWidth();
		int height = (int) sc.getHeight();

		Color thumbColor = null;

		// Saved so that the graphics colour can be restored at the end, after the arrow colour has
		// been set.
		Color bk = g.getColor();

		if (sc.isVertical()) {
			// Each end button is a square of side width, and the arrow glyph sits inside it with a
			// one-pixel inset on each side.
			int arrowSize = width - 2;
			// The track is the height left after both square buttons. Example: height 200 and
			// width 20 give a track of 160; view 50 of max 200 gives a thumb of 40, and location
			// 100 puts its top 80 px below the upper button. Multiplying before dividing keeps
			// integer precision.
			int thumbHeight = (height - width * 2) * sc.getViewRange()
					/ sc.getMaxRange();
			int thumbPosition = (height - width * 2) * sc.getCurLocation()
					/ sc.getMaxRange();

			drawImageWith9Grids(g, getImageIcon("scrollbar_ver_bg.png")
					.getImage(), x, y, x + width, y + height, new Insets(1, 1,
					1, 1), true);

			String imgName = null;
			
			// Disabled takes priority over hovering when choosing the thumb image.
			if (sc.isDisabled()) {
				imgName = "scrollbar_ver_thumb_disabled.png";
			} else if (sc.isHovering()) {
				imgName = "scrollbar_ver_thumb_hovering.png";
			} else {
				imgName = "scrollbar_ver_thumb.png";
			}

			// The thumb starts one pixel in from the left edge and begins below the top button, at
			// y + width.
			drawImageWith9Grids(g, getImageIcon(imgName).getImage(), x + 1, y
					+ width + thumbPosition, x + width, y + width
					+ thumbPosition + thumbHeight, new Insets(3, 2, 3, 2), true);

			// Grip lines are drawn for the hovering and normal states only; a disabled thumb gets
			// none.
			if (sc.isHovering()) {
				Image lines = getImageIcon("scrollbar_ver_thumb_lines_hover.png")
						.getImage();

				// The lines are skipped when the thumb is shorter than the image. Otherwise they
				// are centred: a thumb of 40 and lines of 8 start 16 px into the thumb.
				if (thumbHeight >= lines.getHeight(null)) {
					drawImageWith9Grids(g, lines, x + 5, y + width
							+ thumbPosition
							+ (thumbHeight - lines.getHeight(null)) / 2, x
							+ width - 5, y + width + thumbPosition
							+ (thumbHeight - lines.getHeight(null)) / 2
							+ lines.getHeight(null), new Insets(0, 1, 0, 1), true);
				}
			} else if (!sc.isDisabled()) {
				Image lines = getImageIcon("scrollbar_ver_thumb_lines_normal.png")
						.getImage();

				if (thumbHeight >= lines.getHeight(null)) {
					drawImageWith9Grids(g, lines, x + 5, y + width
							+ thumbPosition
							+ (thumbHeight - lines.getHeight(null)) / 2, x
							+ width - 5, y + width + thumbPosition
							+ (thumbHeight - lines.getHeight(null)) / 2
							+ lines.getHeight(null), new Insets(0, 1, 0, 1), true);
				}
			}

			// The end buttons' backgrounds appear only while hovering; the arrows below are drawn
			// in every state.
			if (sc.isHovering()) {
				Image button = getImageIcon("scrollbar_ver_button.png")
						.getImage();
				drawImageWith9Grids(g, button, x + 1, y, x + width, y + width,
						new Insets(2, 2, 3, 3), true);
				drawImageWith9Grids(g, button, x + 1, y + height - width, x
						+ width, y + height, new Insets(2, 2, 3, 3), true);
			}

			if (sc.isDisabled()) {
				g.setColor(Windows7Lnf.getDisabledTextColor(ARROW_COLOR));
			} else {
				g.setColor(ARROW_COLOR);
			}

			Graphics2D g2 = (Graphics2D) g;
			Stroke stk = g2.getStroke();
			// The stroke scales with the bar thickness and is restored after both arrows are
			// filled.
			g2.setStroke(new BasicStroke(width / 10f));

			// Example: width 17 gives arrowSize 15 and arrowHeight 3. The top triangle then has
			// its apex at (x+9, y+6) and its base from x+6 to x+12 at y+9, so it points up.
			int arrowHeight = arrowSize / 5;
			int h1 = y + (arrowSize - arrowHeight) / 2;
			int h2 = y + (arrowSize - arrowHeight) / 2 + arrowHeight;
			int x1 = x + width / 2 + 1;
			int x2 = x + width / 2 - arrowHeight + 1;

			Polygon p = new Polygon();
			p.addPoint(x1, h1);
			p.addPoint(x2, h2);
			p.addPoint(x + width / 2 + arrowHeight + 1, h2);
			g2.fillPolygon(p);

			p = new Polygon();
			// The bottom arrow mirrors the top one from y + height - 1, with the apex below the
			// base, so it points down.
			h1 = y + height - 1 - (arrowSize - arrowHeight) / 2;
			h2 = y + height - 1 - (arrowSize - arrowHeight) / 2 - arrowHeight;
			x1 = x + width / 2 + 1;
			x2 = x + width / 2 - arrowHeight + 1;
			p.addPoint(x1, h1);
			p.addPoint(x2, h2);
			p.addPoint(x + width / 2 + arrowHeight + 1, h2);
			g2.fillPolygon(p);

			g2.setStroke(stk);
		} else {
			// Horizontal
			int arrowSize = height - 2;
			// Same proportional sizing as the vertical case, but measured along the width, with
			// square buttons of side height at each end.
			int thumbWidth = (width - height * 2) * sc.getViewRange()
					/ sc.getMaxRange();
			int thumbPosition = (width - height * 2) * sc.getCurLocation()
					/ sc.getMaxRange();

			drawImageWith9Grids(g, getImageIcon("scrollbar_hor_bg.png")
					.getImage(), x, y, x + width, y + height, new Insets(1, 1,
					1, 1), true);

			String imgName = null;
			
			if (sc.isDisabled()) {
				imgName = "scrollbar_hor_thumb_disabled.png";
			} else if (sc.isHovering()) {
				imgName = "scrollbar_hor_thumb_hovering.png";
			} else {
				imgName = "scrollbar_hor_thumb.png";
			}

			// The thumb begins right after the left button, at x + height, and starts one pixel
			// below the top edge.
			drawImageWith9Grids(g, getImageIcon(imgName).getImage(), x + height
					+ thumbPosition, y + 1, x + height + thumbPosition
					+ thumbWidth, y + height, new Insets(3, 2, 3, 2), true);

			if (sc.isHovering()) {
				Image lines = getImageIcon("scrollbar_hor_thumb_lines_hover.png")
						.getImage();

				// The grip lines are centred across the thumb width and skipped when the thumb is
				// narrower than the image.
				if (thumbWidth >= lines.getWidth(null)) {
					drawImageWith9Grids(g, lines, x + height + thumbPosition
							+ (thumbWidth - lines.getWidth(null)) / 2, y + 5, x
							+ height + thumbPosition
							+ (thumbWidth - lines.getWidth(null)) / 2
							+ lines.getWidth(null), y + height - 5, new Insets(
							1, 0, 1, 0), true);
				}
			} else if (!sc.isDisabled()) {
				Image lines = getImageIcon("scrollbar_hor_thumb_lines_normal.png")
						.getImage();

				if (thumbWidth >= lines.getWidth(null)) {
					drawImageWith9Grids(g, lines, x + height + thumbPosition
							+ (thumbWidth - lines.getWidth(null)) / 2, y + 5, x
							+ height + thumbPosition
							+ (thumbWidth - lines.getWidth(null)) / 2
							+ lines.getWidth(null), y + height - 5, new Insets(
							1, 0, 1, 0), true);
				}
			}

			if (sc.isHovering()) {
				Image button = getImageIcon("scrollbar_hor_button.png")
						.getImage();
				// The left and right button backgrounds each cover a height-by-height square,
				// leaving out the top pixel row.
				drawImageWith9Grids(g, button, x, y + 1, x + height, y
						+ height, new Insets(2, 2, 3, 3), true);
				drawImageWith9Grids(g, button, x + width - height, y + 1, x
						+ width, y + height, new Insets(2, 2, 3, 3), true);
			}

			if (sc.isDisabled()) {
				g.setColor(Windows7Lnf.getDisabledTextColor(ARROW_COLOR));
			} else {
				g.setColor(ARROW_COLOR);
			}

			Graphics2D g2 = (Graphics2D) g;
			Stroke stk = g2.getStroke();
			g2.setStroke(new BasicStroke(height / 10f));

			// Example: height 17 gives arrowWidth 3. The left triangle has its apex at (x+6, y+9)
			// and its base at x+9 from y+6 to y+12, so it points left.
			int arrowWidth = arrowSize / 5;

			Polygon p = new Polygon();
			int x1 = x + (arrowSize - arrowWidth) / 2;
			int x2 = x + (arrowSize - arrowWidth) / 2 + arrowWidth;
			int y1 = y + height / 2 + 1;
			int y2 = y + height / 2 - arrowWidth + 1;

			p.addPoint(x1, y1);
			p.addPoint(x2, y2);
			p.addPoint(x2, y + height / 2 + arrowWidth + 1);
			g2.fillPolygon(p);

			p = new Polygon();
			// The right arrow mirrors the left one from x + width - 1, so its apex is to the right
			// of its base.
			x1 = x + width - 1 - (arrowSize - arrowWidth) / 2;
			x2 = x + width - 1 - (arrowSize - arrowWidth) / 2 - arrowWidth;
			y1 = y + height / 2 + 1;
			y2 = y + height / 2 - arrowWidth + 1;
			p.addPoint(x1, y1);
			p.addPoint(x2, y2);
			p.addPoint(x2, y + height / 2 + arrowWidth + 1);
			g2.fillPolygon(p);

			g2.setStroke(stk);
		}

		// Both branches finish here, so the caller's colour is restored whichever orientation was
		// painted.
		g.setColor(bk);
	}

}
