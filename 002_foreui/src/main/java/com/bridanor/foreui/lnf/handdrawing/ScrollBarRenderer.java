/*
 * Paints a scroll bar in either orientation with the same steps: a background image over the
 * bounds, a thumb sized and placed in the track between two square arrow buttons, the two buttons,
 * and a chevron on each. The vertical and horizontal branches mirror each other with width and
 * height swapped. When disabled, it picks disabled images and a dimmed arrow color; the caller's
 * color and stroke are restored, and the clip is left unchanged.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Stroke;

public class ScrollBarRenderer extends BaseRenderer {
	/**
	 * The chevron color when enabled; when disabled, it is passed through the look-and-feel's
	 * disabled-text color.
	 */
	private static final Color ARROW_COLOR = Color.BLACK;

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		ScrollBar sb = (ScrollBar) element;
		int x = (int) sb.getX(), y = (int) sb.getY(), width = (int) sb.getWidth(), height = (int) sb.getHeight();
		Color dc = g.getColor();
		if (sb.isVertical()) {
			int square = width - 2;
			// The track is the height less two square buttons whose side is the width. Thumb
			// length and offset scale viewRange and curLocation over maxRange: height 200, width
			// 20, max 100, view 25 and location 50 give track 160, thumb 40 and offset 80, so the
			// thumb spans y+100 to y+140.
			int thumbSize = (height - 2 * width) * sb.getViewRange() / sb.getMaxRange();
			int loc = (height - 2 * width) * sb.getCurLocation() / sb.getMaxRange();
			// draw background
			String img_res = null;
			if ( sb.isDisabled() ) {
				img_res = "scrollbar_ver_bg_disabled.png";
			} else {
				img_res = "scrollbar_ver_bg_normal.png";
			}
			Image image = getImageIcon(img_res).getImage();
			drawImageWith9Grids(g, image, x, y, x + width, y + height, new Insets(5, 5, 5, 5), true);
			
			// draw slider
			img_res = null;
			// Disabled is checked before hovering, so a disabled bar never shows the hovering
			// thumb.
			if ( sb.isDisabled() ) {
				img_res = "scrollbar_ver_thumb_disabled.png";
			} else if ( sb.isHovering() ) {
				img_res = "scrollbar_ver_thumb_hovering.png";
			} else {
				img_res = "scrollbar_ver_thumb_normal.png";
			}
			image = getImageIcon(img_res).getImage();
			drawImageWith9Grids(g, image, x + 2, y + width + loc, x + width - 2, y + width + loc + thumbSize, 
					new Insets(5, 5, 5, 5), true);

			// draw arrow button
			img_res = null;
			if ( sb.isDisabled() ) {
				img_res = "scrollbar_button_disabled.png";
			} else {
				img_res = "scrollbar_button.png";
			}
			image = getImageIcon(img_res).getImage();
			// The same button image is drawn at the top and bottom, each width pixels tall.
			drawImageWith9Grids(g, image, x + 1, y, x + width, y + width, new Insets(5, 5, 5, 5), true);
			drawImageWith9Grids(g, image, x + 1, y + height - width, x + width, y + height, new Insets(5, 5, 5, 5), true);

			// draw two-arrows
			if ( sb.isDisabled() ) {
				g.setColor(HandDrawingLnf.getDisabledTextColor(ARROW_COLOR));
			} else {
				g.setColor(ARROW_COLOR);
			}

			// The cast needs a Graphics2D context so the stroke can be set to a tenth of the bar's
			// width.
			Graphics2D g2 = (Graphics2D) g;
			Stroke oldStroke = g2.getStroke();
			g2.setStroke(new BasicStroke(width / 10.0f));
			int lineLength = (square) / 5;
			// The top chevron's apex is centred horizontally, with arms going down and out by
			// lineLength, so it points up. Width 20 gives square 18, lineLength 3 and the apex at
			// y+7.
			g2.drawLine(x + width / 2, y + (square - lineLength) / 2, x + width / 2 - lineLength, y + (square - lineLength) / 2 + lineLength);
			g2.drawLine(x + width / 2, y + (square - lineLength) / 2, x + width / 2 + lineLength, y + (square - lineLength) / 2 + lineLength);

			// The bottom chevron mirrors the top one from y+height-1, with its arms going up so it
			// points down.
			g2.drawLine(x + width / 2, y + height - 1 - (square - lineLength) / 2, x + width / 2 - lineLength, y + height - 1 - (square - lineLength) / 2 - lineLength);
			g2.drawLine(x + width / 2, y + height - 1 - (square - lineLength) / 2, x + width / 2 + lineLength, y + height - 1 - (square - lineLength) / 2 - lineLength);
			g2.setStroke(oldStroke);
		} else {
			int square = height - 2;
			// The same scaling runs along the width, with buttons at each end whose side is the
			// height.
			int thumbSize = (width - 2 * height) * sb.getViewRange() / sb.getMaxRange();
			int loc = (width - 2 * height) * sb.getCurLocation() / sb.getMaxRange();
			// draw background
			String img_res = null;
			if ( sb.isDisabled() ) {
				img_res = "scrollbar_hor_bg_disabled.png";
			} else {
				img_res = "scrollbar_hor_bg_normal.png";
			}
			Image image = getImageIcon(img_res).getImage();
			drawImageWith9Grids(g, image, x, y, x + width, y + height, new Insets(5, 5, 5, 5), true);
			// draw slider
			img_res = null;
			if ( sb.isDisabled() ) {
				img_res = "scrollbar_hor_thumb_disabled.png";
			} else if ( sb.isHovering() ) {
				img_res = "scrollbar_hor_thumb_hovering.png";
			} else {
				img_res = "scrollbar_hor_thumb_normal.png";
			}
			image = getImageIcon(img_res).getImage();
			drawImageWith9Grids(g, image, x + height + loc, y + 2, x + height + loc + thumbSize, y + height - 2,
					new Insets(5, 5, 5, 5), true);

			// draw arrow button
			img_res = null;
			if ( sb.isDisabled() ) {
				img_res = "scrollbar_button_disabled.png";
			} else {
				img_res = "scrollbar_button.png";
			}
			image = getImageIcon(img_res).getImage();
			drawImageWith9Grids(g, image, x, y + 1, x + height, y + height, new Insets(5, 5, 5, 5), true);
			drawImageWith9Grids(g, image, x + width - height, y + 1, x + width, y + height, new Insets(5, 5, 5, 5), true);
			// draw two-arrows
			if ( sb.isDisabled() ) {
				g.setColor(HandDrawingLnf.getDisabledTextColor(ARROW_COLOR));
			} else {
				g.setColor(ARROW_COLOR);
			}

			Graphics2D g2 = (Graphics2D) g;
			Stroke oldStroke = g2.getStroke();
			g2.setStroke(new BasicStroke(height / 10.0f));
			int lineLength = (square) / 5;
			// The left chevron's arms go right from its apex, so it points left; the right chevron
			// mirrors it from x+width-1 and points right.
			g2.drawLine(x + (square - lineLength) / 2, y + height / 2, x + (square - lineLength) / 2 + lineLength, y + height / 2 - lineLength);
			g2.drawLine(x + (square - lineLength) / 2, y + height / 2, x + (square - lineLength) / 2 + lineLength, y + height / 2 + lineLength);

			g2.drawLine(x + width - 1 - (square - lineLength) / 2, y + height / 2, x + width - 1 - (square - lineLength) / 2 - lineLength, y + height / 2
					- lineLength);
			g2.drawLine(x + width - 1 - (square - lineLength) / 2, y + height / 2, x + width - 1 - (square - lineLength) / 2 - lineLength, y + height / 2
					+ lineLength);

			g2.setStroke(oldStroke);
		}
		g.setColor(dc);
	}

}
