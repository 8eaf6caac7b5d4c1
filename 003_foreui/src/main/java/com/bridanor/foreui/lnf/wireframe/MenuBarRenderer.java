/*
 * Paints a wireframe menu bar: titles laid out left to right with menuMargin between them, each
 * with an optional icon before it, a translucent fill behind the selected one, and a raised 3D
 * border. A running x position, strX, carries through the loop and advances past each icon and
 * title. The baseline is computed once, from the first title, so all titles share it. The caller's
 * color and font are restored at the end.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class MenuBarRenderer extends BaseRenderer {
	
	private static final Color MENU_FILL_COLOR = new Color(110, 110, 110, 64); 
			
	public MenuBarRenderer () {
	}
	
	public void paintElement (Graphics g, BaseElement e) {
		MenuBar mb = (MenuBar) e;
		int x = (int) mb.getX();
		int y = (int) mb.getY();
		int width = (int) mb.getWidth() - 1;
		int height = (int) mb.getHeight() - 1;
		
		String[] menuTexts = mb.getMenuTexts();
		int size = menuTexts.length;
		int menuMargin = mb.getMenuMargin();
		
		Color prevColor = g.getColor();
		Font prevFont = g.getFont();
		
		String fontName = mb.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(mb.getOwnerPlot());
		}
		g.setFont(new Font(fontName, Font.PLAIN, (int) mb.getFontSize()));
		
		int strX = x + menuMargin;
		// -1 marks the baseline as not yet computed; the first pass through the loop sets it.
		int strY = -1;
		for (int i = 0; i < size; i++){
			// startX keeps where this item's icon begins, before strX moves past the icon to the
			// text.
			int startX = strX;
			
			ImageData imgData = mb.getImageDataFromText(menuTexts[i]);
			if (imgData != null) {
				strX += imgData.getDisplayWidth();
				strX += mb.getIconTextGap();
			}
			
			String displayText = MenuBar.getPureText(menuTexts[i]);
			Rectangle2D bounds = measureStringBounds(g, displayText);
			
			if (strY == -1) {
				strY = (int) (y + (height - bounds.getHeight()) / 2 + bounds.getY());
			}
			
			// render selected index			
			if (mb.getSelectedIndex() == i) {
				g.setColor(MENU_FILL_COLOR);
				int iconWidth = imgData == null? 0: imgData.getDisplayWidth() + mb.getIconTextGap();
				// The fill starts half a margin before the item and runs half a margin past it.
				// Example: margin 10, startX 50, no icon, text 40: the fill covers 45..95 and the
				// next item starts at 100.
				g.fillRect(startX - menuMargin/2, y, 
						(int)(iconWidth + bounds.getWidth() + menuMargin), height);
			}
			
			if (imgData != null) {
				g.drawImage(imgData.getDisplayImage(), startX, 
						y + (int)(mb.getHeight() - imgData.getDisplayHeight()) / 2, null);
			}
			
			// state 64: disabled
			if (mb.getState() == MultiStateElement.STATE_DISABLED) {
				g.setColor(WireframeLnf.getDisabledTextColor(mb.getTextColor()));
			}
			else {
				g.setColor(mb.getTextColor());
			}
			
			g.drawString(displayText, strX, strY);
			strX = (int) (strX + bounds.getWidth());
			strX += menuMargin;
		}
		
		g.setColor(Color.DARK_GRAY);
		// A raised 3D rectangle, using width and height one less so it fits inside the element.
		g.draw3DRect(x, y, width, height, true);

		g.setColor(prevColor);
		g.setFont(prevFont);
	}
}
