/*
 * Paints a horizontal menu bar. A background image goes first, then each menu is laid out left to
 * right with an optional icon, its text and, for the selected index, a selection image behind it.
 * A running x position carries the layout from one menu to the next, and the text baseline is
 * computed once so all menus line up. Font and color are restored at the end, while
 * fillElementBackground separately fills an inset rectangle.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class MenuBarRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		MenuBar menuBar = (MenuBar) element;
        int x = (int) menuBar.getX();
        int y = (int) menuBar.getY();
        int w = (int) menuBar.getWidth();
        int h = (int) menuBar.getHeight();
        String[] menuTexts = menuBar.getMenuTexts();
        int count = menuTexts.length;
        int textMargin = menuBar.getMenuMargin();
        Color originColor = g.getColor();
        Font originFont = g.getFont();
        
        // draw menu bar background
        drawImageWith9Grids(g, getImageIcon("menubar_bg.png").getImage(), 
        		x + 1, y, x + w - 1, y + h, new Insets(5, 5, 5, 5), true);

        String fontName = menuBar.getFontName();
        if (fontName == null) {
        	fontName = BaseLnf.getDefaultFontNameByPlot(menuBar.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) menuBar.getFontSize()));

        // Starts one margin in from the left. Each menu then moves it on by its icon width plus
        // gap, its text width, and one margin.
        int menuOriginX = x + textMargin;
        // -1 marks the baseline as not yet computed.
        int menuTextY = -1;
        for (int i = 0; i < count; i++) {
        	// Where this menu begins, used for its icon and its selection; the running position
        	// moves on to where the text starts.
        	int currentMenuX = menuOriginX;
        	
            ImageData id = menuBar.getImageDataFromText(menuTexts[i]);
            if (id != null) {
            	menuOriginX += id.getDisplayWidth() + menuBar.getIconTextGap();
            }

            String text = MenuBar.getPureText(menuTexts[i]);
            Rectangle2D textSize = measureStringBounds(g, text);
            
        	//计算菜单文字Y左边
            if (menuTextY == -1) {
            	// Taken from the first menu's text only, so every menu shares that baseline even
            	// if later texts measure differently.
            	menuTextY = (int) (y + (h - textSize.getHeight()) / 2D + textSize.getY());
            }
            
        	// draw menu selection
        	if (menuBar.getSelectedIndex() == i) {
        		// The selection reaches about half a margin past each side. With margin 10, no
        		// icon and a 40-wide text starting at x+10, it spans x+4 to x+53, and the next
        		// menu starts at x+60.
        		int imgWidth = id == null ? 0 : id.getDisplayWidth() + menuBar.getIconTextGap();
        		// draw selection;
            	drawImageWith9Grids(g, getImageIcon("selection.png").getImage(), 
            			currentMenuX - textMargin / 2 - 1, y + 2, (int) (currentMenuX + textMargin / 2 + imgWidth + textSize.getWidth() - 2), y + h - 2, 
            			new Insets(3, 3, 3, 3), true);
        	}
        	
        	// draw menu icon
            if (id != null) {
            	// The icon is centered vertically in the bar's height.
            	g.drawImage(id.getDisplayImage(), 
            			currentMenuX, y + (int) (menuBar.getHeight() - id.getDisplayHeight()) / 2, null);
            }

            if (menuBar.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(HandDrawingLnf.getDisabledTextColor(menuBar.getTextColor()));
            } else {
                g.setColor(menuBar.getTextColor());
            }

            // draw text
            g.drawString(text, menuOriginX, menuTextY);
            
            // Any fraction in the text width is dropped before the margin is added.
            menuOriginX = (int) (menuOriginX + textSize.getWidth());
            menuOriginX += textMargin;
        }

        g.setColor(originColor);
        g.setFont(originFont);
	}

	@Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int opacity = element.getFillOpacity();
        if (opacity > 0) {
            Color originColor = g.getColor();
            Color fillColor = element.getFillColor() instanceof Color ? (Color) element.getFillColor() : Color.gray;
            g.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), opacity));
            // Inset 2 pixels on every side, so a bar 4 pixels or less wide or tall gets no visible
            // fill.
            g.fillRect((int) element.getX() + 2, (int) element.getY() + 2, (int) element.getWidth() - 4, (int) element.getHeight() - 4);
            g.setColor(originColor);
        }
    }
}
