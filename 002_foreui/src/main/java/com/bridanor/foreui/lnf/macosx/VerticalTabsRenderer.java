/*
 * Paints a vertical tab strip: a column of tab headers on the left or right edge, for place mode 0
 * or 1, and a content panel beside it. Both come from nine-grid images whose names encode the
 * side, the selection and the disabled state. Each tab shows an optional icon and a caption,
 * left-aligned from the tab margin on the left side and right-aligned on the right side.
 * Thumbnails paint a clone shrunk to a fixed 100 by 75 with a smaller font and margin. Only colour
 * and font are restored afterwards; the clip is not touched.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class VerticalTabsRenderer extends BaseRenderer {
	@Override
	public void paintElement(Graphics g, BaseElement e) {
		VerticalTabs vt = (VerticalTabs) e;
		int eleRealX = (int) vt.getX();
		int eleRealY = (int) vt.getY();
		// One pixel is taken off width and height so the right and bottom end coordinates passed
		// to the images fall inside the element.
		int eleWidth = (int) vt.getWidth() - 1;
		int eleHeight = (int) vt.getHeight() - 1;
		List<String> tabTitles = vt.getTabTitles();
		String[] titles = tabTitles.toArray(new String[0]);
		int titleCount = titles.length;
		int selectedIdx = vt.getSelectedIndex();
		// An out-of-range selection falls back to the first tab, or to -1 when there are no tabs,
		// so then no tab is highlighted.
		if (selectedIdx < 0 || selectedIdx >= titleCount) {
			selectedIdx = titleCount == 0 ? -1:0;
		}
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		String fontName = vt.getFontName();
		if( fontName == null ) {
			fontName = MacOsXLnf.getDefaultFontName();
		}
		int titleHeight = vt.getTitleHeight();
		int titleWidth = vt.getTitleWidth();
		g.setFont(new Font(fontName, Font.PLAIN, (int) vt.getFontSize()));

		// place mode 0: tabs on the left, 1: tabs on the right; state 64: disabled
		if( vt.getPlaceMode() == 0 ) {
			// draw header panel
			Image bgImg = ( vt.getState()==64 )?getImageIcon("vertical_tabs_left_border_disabled.png").getImage():
				      getImageIcon("vertical_tabs_left_border.png").getImage();
			// The panel starts titleWidth to the right of the element x, leaving the left column
			// for the headers; its wider left inset covers the edge next to the tabs.
			drawImageWith9Grids(g, bgImg,
					eleRealX+titleWidth, eleRealY, eleRealX + eleWidth, eleRealY + eleHeight,
					new Insets(5,7,5,5), false);
			int drawY = 0;
			for (int i = 0; i < titleCount; i++) {
				int drawCaptionX = vt.getTabMargin();
				ImageData tabImg = vt.getImageDataFromText(titles[i]);
				String pureTitle = VerticalTabs.getPureText(titles[i]);
			    Rectangle2D r = measureStringBounds(g, pureTitle);
			    Dimension captionDim = new Dimension((int) r.getWidth(), (int) r.getHeight());
			    int tabTitleWidth = titleWidth;

				// draw tab
				StringBuilder imgName = new StringBuilder(25);
				imgName.append("vertical_tabs_left_");
				if (i == selectedIdx) {
					imgName.append("selected");
				} else {
					imgName.append("normal");
				}
				if ( vt.getState() == 64) {
					imgName.append("_disabled");
				}
				imgName.append(".png");

				// Image name example: "vertical_tabs_left_selected_disabled.png". The selected tab
				// reaches one pixel further right so it overlaps the panel edge; with title width
				// 80 a normal tab ends at x+81 and the selected one at x+82.
				drawImageWith9Grids(g, getImageIcon(imgName.toString()).getImage(), eleRealX,
						             eleRealY+drawY, eleRealX+tabTitleWidth+1+(i == selectedIdx?1:0), eleRealY + drawY + titleHeight, new Insets(5,5,5,5), true);

				// write captions
				if (vt.getState() == 64) {
					g.setColor( MacOsXLnf.getDisabledTextColor(vt.getTextColor()) );
				} else {
					g.setColor(vt.getTextColor());
				}
				if( tabImg != null ) {
					// The icon is centred vertically in the tab, and the caption is shifted right
					// by the icon width plus the icon-text gap.
					g.drawImage( tabImg.getDisplayImage(), eleRealX + drawCaptionX,
	                                     eleRealY+drawY+(vt.getTitleHeight() - tabImg.getDisplayHeight())/2,
						             null );
					drawCaptionX += tabImg.getDisplayWidth()+vt.getIconTextGap();
				}
				g.drawString(pureTitle, 
						eleRealX + drawCaptionX,
						eleRealY + drawY+ ((titleHeight - captionDim.height) / 2) + (int)r.getY());
				drawY += titleHeight;
			} // for
		}
		else if( vt.getPlaceMode() == 1 ) {
			// draw header panel
			Image bgImg = ( vt.getState()==64 )?getImageIcon("vertical_tabs_right_border_disabled.png").getImage():
			      getImageIcon("vertical_tabs_right_border.png").getImage();
			// Mirror of the left layout: the panel ends titleWidth short of the right edge.
			drawImageWith9Grids(g, bgImg, eleRealX,
					eleRealY, eleRealX + eleWidth-titleWidth, eleRealY + eleHeight,
					new Insets(5, 5, 5, 7), false);
	
			int drawY = 0;
			for (int i = 0; i < titleCount; i++) {
				int drawCaptionX = vt.getTabMargin();
				ImageData tabImg = vt.getImageDataFromText(titles[i]);
				String pureTitle = VerticalTabs.getPureText(titles[i]);
			    Rectangle2D r = measureStringBounds(g, pureTitle);
			    Dimension captionDim = new Dimension((int) r.getWidth(), (int) r.getHeight());
			    int tabTitleWidth = titleWidth;
	
				// draw tab
				StringBuilder imgName = new StringBuilder(25);
				imgName.append("vertical_tabs_right_");
				if (i == selectedIdx) {
					imgName.append("selected");
				} else {
					imgName.append("normal");
				}
				if ( vt.getState() == 64) {
					imgName.append("_disabled");
				}
				imgName.append(".png");
				// Tabs are anchored at the right edge; the selected one starts one pixel further
				// left to overlap the panel.
				drawImageWith9Grids(g, getImageIcon(imgName.toString()).getImage(), eleRealX+eleWidth-tabTitleWidth-1-(i == selectedIdx?1:0),
						eleRealY+drawY, eleRealX+eleWidth, eleRealY+drawY+titleHeight, new Insets(5,5,5,5), true);
	
				// write captions
				if (vt.getState() == 64) {
					g.setColor( MacOsXLnf.getDisabledTextColor(vt.getTextColor()) );
				} else {
					g.setColor(vt.getTextColor());
				}
				if( tabImg != null ) {
					// Measured from the right: with right edge 100, margin 5, icon 16 and gap 4,
					// the icon is drawn at 79 and the caption ends at 75.
					g.drawImage( tabImg.getDisplayImage(), 
							eleRealX+eleWidth - drawCaptionX-tabImg.getDisplayWidth(),
						            eleRealY+drawY+(vt.getTitleHeight()-tabImg.getDisplayHeight())/2,
							        null );
					drawCaptionX += tabImg.getDisplayWidth()+vt.getIconTextGap();
				}
				g.drawString(pureTitle, 
						eleRealX+eleWidth-drawCaptionX-captionDim.width,
						eleRealY+ drawY+ ((titleHeight - captionDim.height) / 2)+(int)r.getY() );
				drawY += titleHeight;
			} // for
		}
		// A place mode other than 0 or 1 draws nothing and only reaches this restore.
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	@Override
	public Dimension getThumbSize(BaseElement e) {
		return new Dimension(100, 75);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement e) {
		try {
			// Changes go to a clone so the real element keeps its font, margin and size; a clone
			// failure is only logged.
			VerticalTabs vt = (VerticalTabs) e.clone();
			vt.setFontSize(8);
			vt.setTabMargin(5);
			Dimension thumbSize = getThumbSize(vt);
			vt.changeWidth(thumbSize.width);
			vt.changeHeight(thumbSize.height);
			int tabWidth = vt.getTitleWidth();
			// Title width is read after resizing; the area right of the tab column is filled in
			// the Graphics' current colour, 2 px short of the thumbnail's right and bottom edges,
			// before the tabs are painted over it.
			g.fillRect( tabWidth, 0, thumbSize.width-tabWidth-2, thumbSize.height-2);
			paintElement(g, vt);
		} catch (CloneNotSupportedException cloneError) {
			LOG.error( cloneError.getMessage(), cloneError );
		}

	}

}
