/*
 * Paints a menu element as a framed list of rows in the hand-drawn look. paintElement clips to the
 * element's bounds and draws the frame image. It then walks the item strings top to bottom with a
 * y cursor that moves 3 pixels per separator and one row height per item, and restores the
 * caller's font, color and clip at the end. paintThumb sends a resized clone through the same
 * path.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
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
import java.util.List;

public class MenuRenderer extends BaseRenderer {

	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
		// An opacity of 0 or less skips the fill; otherwise the fill color keeps its RGB and takes
		// the opacity as its alpha, inside a 2-pixel border.
		int alpha = element.getFillOpacity();
		if (alpha > 0) {
			Color temp = g.getColor();
			Color bc = element.getFillColor();
			Color newbc = new Color(bc.getRed(), bc.getGreen(), bc.getBlue(), alpha);
			g.setColor(newbc);
			g.fillRect((int) element.getX() + 2, (int) element.getY() + 2, (int) element.getWidth() - 4, (int) element.getHeight() - 4);
			g.setColor(temp);
		}
	}

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		Menu me = (Menu) element;
		List items = me.getItemStrings();
		int itemSize = items.size();
		int x = (int) me.getX();
		int y = (int) me.getY();
		int width = (int) me.getWidth();
		int height = (int) me.getHeight();
		int selIndex = me.getSelectedIndex();

		Color temp = g.getColor();
		Font fTemp = g.getFont();
		Shape clipTemp = g.getClip();

		// Intersecting with the caller's clip stops rows past the element's height, and text wider
		// than it, from painting outside its bounds.
		Rectangle curClip = new Rectangle(x, y, width, height);
		Shape worldClip = getIntersectClip(clipTemp, curClip);
		g.setClip(worldClip);

		Image image = getImageIcon("rect.png").getImage();
		drawImageWith9Grids(g, image, x, y, x + width - 1, y + height - 1, new Insets(5, 5, 5, 5), true);

		String fontName = me.getFontName();
		if (fontName == null)
			fontName = HandDrawingLnf.getDefaultFontName();
		g.setFont(new Font(fontName, Font.PLAIN, (int) me.getFontSize()));

		int ty = y, tx = x;
		for (int i = 0; i < itemSize; i++) {
			String itemStr = (String) items.get(i);
			if (Menu.isSeparator(itemStr)) {
				String sp_res = "hor_line_normal.png";
				Image spImage = getImageIcon(sp_res).getImage();
				drawImageWith9Grids(g, spImage, x + 6, ty, x + width - 7, ty + 2, new Insets(0, 0, 0, 0), true);
				ty += 3;
			} else {
				boolean isSelected = (selIndex == i);
				if (isSelected) {
					String sel_res = "selection.png";
					Image selImage = getImageIcon(sel_res).getImage();
					// The highlight is inset 3 pixels from the row's top and sides and ends 2
					// pixels above the next row.
					drawImageWith9Grids(g, selImage, x + 3, ty + 3, x + width - 4, ty + me.getRowHeight() - 2, new Insets(3,3,3,3), true);
				}
				g.setColor(me.getTextColor());
				String pureStr = Menu.getPureText(itemStr);
				ImageData imageData = me.getImageDataFromText(itemStr);
				Rectangle2D strRect = measureStringBounds(g, pureStr);
				Dimension strSize = new Dimension((int) strRect.getWidth(), (int) strRect.getHeight());

				if (imageData != null) {
					strSize.width += imageData.getDisplayWidth();
					strSize.width += me.getIconTextGap();
				}
				// Text normally starts after the margin. When text plus both margins is wider than
				// the element, it is centred and clamped to the left edge: width 60, text 70 and
				// margin 5 give (60-70)/2 = -5, clamped to 0.
				int strX = tx + me.getTextMargin();
				int realWidth = width;
				if (realWidth < strSize.width + me.getTextMargin() * 2) {
					strX = tx + (realWidth - strSize.width) / 2;
					if (strX < tx)
						strX = tx;
				}

				int covered = 0;
				if (imageData != null) {
					g.drawImage(imageData.getDisplayImage(), strX, ty + (me.getRowHeight() - imageData.getDisplayHeight()) / 2, null);
					covered += imageData.getDisplayWidth() + me.getIconTextGap();
				}
				// Adding the bounds' y offset turns the vertically centred text box into the
				// baseline position that drawString expects.
				int strY = ty + (me.getRowHeight() - strSize.height) / 2 + (int) strRect.getY();
				// texts[1], when present, is either an expand arrow or a right-side label. Either
				// one is inset from the right edge by the same distance the text sits from the
				// left.
				String[] texts = Menu.splitItemAsTwoParts(pureStr);
				g.drawString(texts[0], strX + covered, strY);
				if (texts[1] != null) {
					if (Menu.isExpandArrow(texts[1])) {
						String arrow_res = "menu_arrow.png";
						Image expArrow = getImageIcon(arrow_res).getImage();
						g.drawImage(expArrow, x + width - (strX - tx) - 5, ty + 2
								+ (me.getRowHeight() - expArrow.getHeight(null)) / 2, null);
					} else {
						g.setColor(me.getTextColor());
						Rectangle2D tr = measureStringBounds(g, texts[1]);
						// Width 100, a left indent of 5 and a label width of 20 draw the label
						// from x+75 to x+95.
						g.drawString(texts[1], x + width - (int) tr.getWidth() - (strX - tx), strY);
					}
				}
				ty += me.getRowHeight();
			}
		}
		g.setFont(fTemp);
		g.setColor(temp);
		g.setClip(clipTemp);
	}

	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(80, 45);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement element) {
		try {
			// Painting a clone keeps the 80x45 size, 15-pixel rows and 9-point font off the real
			// element.
			Menu item = (Menu) element.clone();
			Dimension size = getThumbSize(item);
			item.changeWidth(size.width);
			item.changeHeight(size.height);
			item.setRowHeight(15);
			item.setFontSize(9.0f);
			paintElement(g, item);
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}

	}
}
