/*
 * Paints a wireframe list, plus a thumbnail with fixed 15-pixel rows. paintElement draws layers in
 * order: alternating row stripes, each string with its optional icon, a translucent overlay on the
 * selected row, then row lines and the border. The overlay is painted after the text, so it tints
 * the selected text instead of hiding it. Stripes and row lines fill the whole height, however
 * many strings there are. Both methods clip to their drawing area and restore the caller's color,
 * font and clip.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ListRenderer extends BaseRenderer {
	
	/**
	 * Alpha 64 of 255 keeps the selection overlay light enough for the text beneath to show
	 * through.
	 */
	private static final Color SELECTED_ROW_FILL_COLOR = new Color(100, 100, 100, 64); 
	
	private static final Font FONT_THUMB_TEXT = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 9);
	
	public ListRenderer() {
	}
	
	public void paintElement (Graphics g, BaseElement e) {
		List l = (List) e;
		java.util.List stringList = l.getListStrings();
		int size = stringList.size();
		int x = (int) l.getX();
		int y = (int) l.getY();
		int width = (int) l.getWidth();
		int height = (int) l.getHeight();
		
		Color prevColor = g.getColor();
		Font prevFont = g.getFont();
		Shape prevClip = g.getClip();
		Shape clip = getIntersectClip(prevClip, new Rectangle(x, y, width, height));
		g.setClip(clip);
		
		int tempY = 0;
		int tempRow = 0;
		
		Color bgColor = WireframeLnf.getAlternateRowBgColor(
				l.getAlternateRowBgColor(), l.getFillOpacity());
		// Odd rows (1, 3, ...) get the stripe color and even rows keep whatever lies beneath. The
		// last stripe may run past the bottom, where the clip cuts it off.
		while (tempY < height) {
			if (tempRow % 2 == 1) {
				g.setColor(bgColor);
				g.fillRect(x, y + tempY, width, l.getRowHeight());
			}
			
			tempY += l.getRowHeight();
			tempRow++;
		}
		
		String fontName = l.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(l.getOwnerPlot());
		}
		g.setFont(new Font(fontName, Font.PLAIN, (int) l.getFontSize()));
		
		// state 64: disabled
		if (l.getState() == MultiStateElement.STATE_DISABLED) {
			g.setColor(WireframeLnf.getDisabledTextColor(l.getTextColor()));
		}
		else {
			g.setColor(l.getTextColor());
		}
		
		int strX = x;
		int strY = y;
		for (int i = 0; i < size; i++){
			String str = (String) stringList.get(i);
			// Each raw string is read two ways: List.getPureText gives the text to draw, and
			// getImageDataFromText gives the icon, or null when there is none.
			String displayString = List.getPureText(str);
			ImageData imgData = l.getImageDataFromText(str);
			Rectangle2D bounds = measureStringBounds(g, displayString);
			
			Dimension textDimension = new Dimension();
			textDimension.width = (int) bounds.getWidth();
			textDimension.height = (int) bounds.getHeight();
			
			// Adding the icon width and gap makes the placement below treat icon and text as one
			// block.
			if (imgData != null) {
				textDimension.width += imgData.getDisplayWidth();
				textDimension.width += l.getIconTextGap();
			}
			
			// Example: width 120 and margin 5. A 100-pixel block fits in 110, so it starts at x+5.
			// A 118-pixel block is centered at x+1. A 130-pixel block would start at x-5, so it is
			// clamped to x and the clip trims its right end.
			int actualStrX = strX + l.getTextMargin();
			if (width < textDimension.width + 2 * l.getTextMargin()) {
				actualStrX = strX + (width - textDimension.width) / 2;
				if (actualStrX < strX) {
					actualStrX = strX;
				}
			}
			
			if (imgData != null) {
				// The icon is centered vertically in its row, and the text then starts after the
				// icon plus the gap.
				g.drawImage(imgData.getDisplayImage(), actualStrX, 
						strY + (l.getRowHeight() - imgData.getDisplayHeight()) / 2, null);
				
				actualStrX += imgData.getDisplayWidth();
				actualStrX += l.getIconTextGap();
			}
			
			g.drawString(displayString, actualStrX,
					strY + (l.getRowHeight() - textDimension.height) / 2 + (int) bounds.getY());
			
			// Rows advance by a fixed row height, so strings below the visible height are still
			// drawn but clipped away.
			strY += l.getRowHeight();
		}
		
		int selectedIndex = l.getSelectedIndex();
		// -1 means no selection, and an index past the last string draws no overlay.
		if (selectedIndex!= -1 && selectedIndex< size) {			
			g.setColor(SELECTED_ROW_FILL_COLOR);
			g.fillRect(x, y + selectedIndex * l.getRowHeight(), width, l.getRowHeight());
		}		
		
		if (l.getState() == MultiStateElement.STATE_DISABLED) {
			g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
		}
		else {
			g.setColor(Color.DARK_GRAY);
		}
		
		if (l.isPaintHorLines()) {
			// Lines start at the first row boundary rather than at y, because the border supplies
			// the top edge.
			for (int i = l.getRowHeight(); i < height; i += l.getRowHeight()){
				g.drawLine(x, y + i, x + width - 1, y + i);
			}
		}
		
		if (l.isPaintBorder()) {
			g.drawRect(x, y, width - 1, height - 1);
		}		
		
		g.setFont(prevFont);
		g.setColor(prevColor);
		g.setClip(prevClip);
	}
	
	public Dimension getThumbSize (BaseElement e) {
		// The thumbnail is always 60 by 45, which shows three 15-pixel rows.
		return new Dimension(60, 45);
	}
	
	public void paintThumb (Graphics g, BaseElement e) {
		List l = (List) e;
		java.util.List stringList = l.getListStrings();
		int size = stringList.size();
		
		int x = (int) l.getX();
		int y = (int) l.getY();
		Dimension d = getThumbSize(e);
		int width = d.width;
		int height = d.height;
		
		Color prevColor = g.getColor();
		Font prevFont = g.getFont();
		Shape prevClip = g.getClip();
		Shape clip = new Rectangle(x, y, width, height);
		g.setClip(clip);
		
		g.setFont(FONT_THUMB_TEXT);
		g.setColor(l.getTextColor());
		int strX = x;
		int strY = y;
		for (int i = 0; i < size; i++){
			String str =  (String) stringList.get(i);
			// Unlike paintElement, the thumbnail measures and draws the raw string with no icon
			// and always uses 15-pixel rows.
			Dimension dimension = measureStringPixelSize(g, str);
			
			int actualStrX = strX + l.getTextMargin();
			if (width < dimension.width + 2 * l.getTextMargin()) {
				actualStrX = strX + (width - dimension.width) / 2;
				if (actualStrX < strX) {
					actualStrX = strX;
				}
			}
			
			g.drawString(str, actualStrX, strY + (15 + dimension.height) / 2);
			strY += 15;
		}
		
		int selectedIndex = l.getSelectedIndex();
		if (selectedIndex!= -1 && selectedIndex< size) {			
			g.setColor(SELECTED_ROW_FILL_COLOR);
			g.fillRect(x, y + selectedIndex * 15, width, 15);
		}		
		
		g.setColor(Color.DARK_GRAY);
		// Row lines fall at y+15 and y+30; the border drawn next closes the box.
		for (int i = 15; i < height; i += 15){
			g.drawLine(x, y + i, x + width - 1, y + i);
		}
		g.drawRect(x, y, width - 1, height - 1);
		
		g.setFont(prevFont);
		g.setColor(prevColor);
		g.setClip(prevClip);
		
	}
}
