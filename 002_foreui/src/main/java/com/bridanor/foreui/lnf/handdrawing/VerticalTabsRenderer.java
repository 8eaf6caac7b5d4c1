/*
 * Paints a tab control whose headers are stacked in a column beside a framed content area, on the
 * left when the place mode is 0 and on the right when it is 1. paintElement saves the colour and
 * font, draws the frame, then draws each header top-down with an optional icon and its text, then
 * a thin vertical line below the last header, and finally restores the graphics. paintThumb pushes
 * a resized clone through the same paintElement path. The disabled state swaps every image and the
 * text colour.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class VerticalTabsRenderer
extends BaseRenderer {

	@Override
	public void paintElement(Graphics graphics, BaseElement element) {
		VerticalTabs vTabs = (VerticalTabs) element;

		int elmX = (int) vTabs.getX();
		int elmY = (int) vTabs.getY();
		// One is taken off so that x + width is the last pixel inside the element; for example,
		// width 100 at x 0 gives a right edge of 99.
		int elmWidth = (int) vTabs.getWidth() - 1;
		int elmHeight = (int) vTabs.getHeight() - 1;

		String[] vTabTitles = vTabs.getTabTitles().toArray(new String[0]);
		int itemCount = vTabTitles.length;
		int selectedIndex = vTabs.getSelectedIndex();

		// With no titles, the index becomes -1, which no loop index matches, so no header is drawn
		// as selected.
		if (selectedIndex < 0 || selectedIndex >= itemCount) {
			// Fall back to the first tab.
			selectedIndex = (itemCount == 0 ? -1 : 0);
		}

		// Save graphics
		Color oldColor = graphics.getColor();
		Font oldFont = graphics.getFont();
		// ------

		String fontName = vTabs.getFontName();
		// A null font name falls back to the look-and-feel default. Any other name is passed to
		// Font as given.
		if (fontName == null) {
			fontName = HandDrawingLnf.getDefaultFontName();
		}

		int titleHeight = vTabs.getTitleHeight();
		int titleWidth = vTabs.getTitleWidth();

		// This is set before the loop, which measures and draws every title with this graphics.
		graphics.setFont(new Font(fontName, Font.PLAIN, (int) vTabs
				.getFontSize()));

		// State 64 marks a disabled element.
		// ---------------------------
		// Paint Left
		if (vTabs.getPlaceMode() == 0) {

			// Draw Frame
			drawImageWith9Grids(
					graphics,
					vTabs.getState() == 64 ? getImageIcon(
							"vertical_tabs_frame_left_disabled.png").getImage()
							: getImageIcon("vertical_tabs_frame_left.png")
									.getImage(),
					elmX + titleWidth, elmY, elmX + elmWidth, elmY + elmHeight,
					new Insets(5, 5, 5, 5), false);

			// draw Titles
			int titleTopOffset = 0;
			// Headers fill the column from x to x + titleWidth, and the frame starts where the
			// column ends. Header i starts titleHeight * i below the top; for example, with
			// titleHeight 30 the third header starts at y + 60.
			for (int i = 0; i < itemCount; i++) {

				// The margin restarts for each header. When there is an icon, the margin grows by
				// the icon width plus the gap, so the text starts after the icon.
				int margins = vTabs.getTabMargin();
				ImageData imageData = vTabs
						.getImageDataFromText(vTabTitles[i]);
				String pureText = VerticalTabs.getPureText(vTabTitles[i]);

				Rectangle2D r2d = measureStringBounds(graphics, pureText);
				Dimension pureTextSize = new Dimension((int) r2d.getWidth(),
						(int) r2d.getHeight());

				int tabWidth = titleWidth;

				// draw tab
				if (i == selectedIndex) {
					drawImageWith9Grids(
							graphics,
							vTabs.getState() == 64 ? getImageIcon(
									"vertical_tab_left_selected_disabled.png")
									.getImage()
									: getImageIcon(
											"vertical_tab_left_selected.png")
											.getImage(), elmX, elmY
									+ titleTopOffset, elmX + tabWidth, elmY
									+ titleTopOffset + titleHeight, new Insets(
									5, 5, 5, 5), true);
				} else {
					drawImageWith9Grids(
							graphics,
							vTabs.getState() == 64 ? getImageIcon(
									"vertical_tab_left_disabled.png").getImage()
									: getImageIcon("vertical_tab_left.png")
											.getImage(), elmX, elmY
									+ titleTopOffset, elmX + tabWidth, elmY
									+ titleTopOffset + titleHeight, new Insets(
									5, 5, 5, 5), true);
				}

				if (vTabs.getState() == 64) {
					graphics.setColor(HandDrawingLnf.getDisabledTextColor(vTabs
							.getTextColor()));
				} else {
					graphics.setColor(vTabs.getTextColor());
				}

				// The icon is centred in the header height; for example, header 30 and icon 16
				// gives a top offset of 7.
				if (imageData != null) {
					graphics.drawImage(imageData.getDisplayImage(), elmX
							+ margins, elmY + titleTopOffset
							+ (vTabs.getTitleHeight() - imageData
									.getDisplayHeight()) / 2, null);

					margins += imageData.getDisplayWidth();
					margins += vTabs.getIconTextGap();
				}

				// Draw text
				graphics.drawString(pureText, elmX + margins, elmY
						+ titleTopOffset + (titleHeight - pureTextSize.height)
						/ 2 + (int) r2d.getY());

				// After the loop this holds the total height of all headers. The closing line
				// starts there and runs the rest of the height; for example, 3 headers of 30 in an
				// elmHeight of 199 gives a line from 90 that is 108 long.
				titleTopOffset += titleHeight;
			}

			// draw line at the end
			graphics.drawImage(
					vTabs.getState() == 64 ? getImageIcon("ver_line_disabled.png")
							.getImage()
							: getImageIcon("ver_line_normal.png").getImage(),
					elmX + titleWidth - 3, elmY + titleTopOffset, 3, elmHeight
							- 1 - titleTopOffset, null);
		}
		// ---------------------------
		// Paint Right
		else if (vTabs.getPlaceMode() == 1) {
			// draw frame
			drawImageWith9Grids(graphics,
					vTabs.getState() == 64 ? getImageIcon(
							"vertical_tabs_frame_right_disabled.png")
							.getImage() : getImageIcon(
							"vertical_tabs_frame_right.png").getImage(), elmX,
					elmY, elmX + elmWidth - titleWidth, elmY + elmHeight,
					new Insets(5, 5, 5, 5), false);

			// draw Titles
			int titleTopOffset = 0;
			// This mirrors the left layout. The frame stops titleWidth short of the right edge,
			// and headers, icons and text are measured inward from x + elmWidth.
			for (int i = 0; i < itemCount; i++) {
				int margins = vTabs.getTabMargin();
				ImageData imageData = vTabs
						.getImageDataFromText(vTabTitles[i]);
				String pureText = VerticalTabs.getPureText(vTabTitles[i]);

				Rectangle2D r2d = measureStringBounds(graphics, pureText);
				Dimension pureTextSize = new Dimension((int) r2d.getWidth(),
						(int) r2d.getHeight());

				int tabWidth = titleWidth;

				// draw tab
				if (i == selectedIndex) {
					drawImageWith9Grids(
							graphics,
							vTabs.getState() == 64 ? getImageIcon(
									"vertical_tab_right_selected_disabled.png")
									.getImage()
									: getImageIcon(
											"vertical_tab_right_selected.png")
											.getImage(), elmX + elmWidth
									- tabWidth, elmY + titleTopOffset, elmX
									+ elmWidth, elmY + titleTopOffset
									+ titleHeight, new Insets(5, 5, 5, 5), true);
				} else {
					drawImageWith9Grids(
							graphics,
							vTabs.getState() == 64 ? getImageIcon(
									"vertical_tab_right_disabled.png")
									.getImage()
									: getImageIcon("vertical_tab_right.png")
											.getImage(), elmX + elmWidth
									- tabWidth, elmY + titleTopOffset, elmX
									+ elmWidth, elmY + titleTopOffset
									+ titleHeight, new Insets(5, 5, 5, 5), true);
				}

				if (vTabs.getState() == 64) {
					graphics.setColor(HandDrawingLnf.getDisabledTextColor(vTabs
							.getTextColor()));
				} else {
					graphics.setColor(vTabs.getTextColor());
				}

				// The icon's right side sits margin pixels from the edge, and the text is then
				// right-aligned past it. For example, with right edge 199, margin 5, icon 16 and
				// gap 4, the icon is at 178, margins becomes 25, and 40-pixel text starts at 134.
				if (imageData != null) {
					graphics.drawImage(imageData.getDisplayImage(), elmX
							+ elmWidth - margins - imageData.getDisplayWidth(),
							elmY + titleTopOffset
									+ (vTabs.getTitleHeight() - imageData
											.getDisplayHeight()) / 2, null);

					margins += imageData.getDisplayWidth();
					margins += vTabs.getIconTextGap();
				}

				// Draw text
				graphics.drawString(pureText, elmX + elmWidth - margins
						- pureTextSize.width, elmY + titleTopOffset
						+ (titleHeight - pureTextSize.height) / 2
						+ (int) r2d.getY());

				titleTopOffset += titleHeight;
			}

			// draw line at the end
			graphics.drawImage(
					vTabs.getState() == 64 ? getImageIcon("ver_line_disabled.png")
							.getImage()
							: getImageIcon("ver_line_normal.png").getImage(),
					elmX + elmWidth - titleWidth, elmY + titleTopOffset, 3,
					elmHeight - 1 - titleTopOffset, null);

		}

		// Revert graphics
		graphics.setFont(oldFont);
		// Restoring the font and colour lets the caller's later painting use the graphics
		// unchanged.
		graphics.setColor(oldColor);
		// ------
	}

	@Override
	public Dimension getThumbSize(BaseElement elm) {
		// The thumbnail size is fixed and does not depend on the element.
		return new Dimension(100, 75);
	}

	@Override
	public void paintThumb(Graphics graphics, BaseElement elm) {
		try {
			// Working on a clone keeps the font size, margin and size changes off the real
			// element. The clone still paints at the element's own x and y. If cloning fails, the
			// error is logged and nothing is drawn.
			VerticalTabs vTab = (VerticalTabs) elm.clone();
			vTab.setFontSize(8);
			vTab.setTabMargin(5);

			Dimension size = getThumbSize(vTab);
			vTab.changeWidth(size.width);
			vTab.changeHeight(size.height);

			paintElement(graphics, vTab);

		} catch (CloneNotSupportedException ex) {
			LOG.error(ex.getMessage(), ex);
		}
	}

}
