/*
 * Paints a window element as a nine-grid background with a title bar that holds an optional icon,
 * bold title text, and close, maximize and iconic buttons packed from the right. paintThumb draws
 * a smaller fixed-size version with only the frame and title. fillElementBackground fills inside a
 * 2-pixel inset, and getCloseButtonBounds reports the close button area in window-relative
 * coordinates. Both paint methods save and restore the colour and font.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class WindowRenderer
extends BaseRenderer {
	
	private static final Font FONT_TITLE = new Font("Comic Sans MS", Font.BOLD, 13);
	private static final Font FONT_THUMB_TITLE = new Font("Comic Sans MS", Font.PLAIN, 12);
	
	@Override
	public void paintElement(Graphics graphics, BaseElement element) {
		Window window = (Window) element;
		
		int elmX = (int) window.getX();
		int elmY = (int) window.getY();
		int elmWidth = (int) window.getWidth();
		int elmHeight = (int) window.getHeight();
		
		// Save graphics
		Color oldColor = graphics.getColor();
		Font oldFont = graphics.getFont();
		// ------
		
		// Frame
		drawImageWith9Grids(graphics, getImageIcon("window_bg.png").getImage(), elmX, elmY, elmX + elmWidth - 1, elmY + elmHeight - 1, new Insets(30, 15, 15, 15), true);
		
		// Title - Icon
		int titlePreTextSize = 0;
		// The icon is scaled to 16 by 16 and centred in the title height. The title text then
		// starts 10 pixels after the icon, or 10 pixels from the left edge when there is none.
		ImageData imageData = window.getImageData(null);
		if (imageData != null) {
			graphics.drawImage(imageData.getDisplayImage(), elmX + 6, elmY
					+ (window.getTitleHeight() - 16) / 2, 16, 16, null);
			
			titlePreTextSize += 16;
		}
		
		// Title - Text
		graphics.setFont(FONT_TITLE);
		graphics.setColor(Color.BLACK);
		Rectangle2D r2d = measureStringBounds(graphics, window.getPureText());
		graphics.drawString(window.getPureText(), elmX + titlePreTextSize + 10,
				(int) ((double) elmY + (window.getTitleHeight() - r2d.getHeight()) / 2 + r2d.getY()));
		
		// Title - Close, Maximize, Iconic Buttons
		int rightButtonPosition = 1;
		
		// Buttons are placed leftward in 26-pixel steps, and the position only advances for
		// buttons that are painted, so no gaps appear. For example, with the close button hidden,
		// maximize lands at the right edge minus 26.
		if (window.isPaintCloseButton()) {
			graphics.drawImage(getImageIcon("window_close.png").getImage(), elmX + elmWidth - rightButtonPosition * 26, elmY + 5, null);
			rightButtonPosition ++;
		}
		if (window.isPaintMaximizeButton()) {
			graphics.drawImage(getImageIcon("window_maximize.png").getImage(), elmX + elmWidth - rightButtonPosition * 26, elmY + 5, null);
			rightButtonPosition ++;
		}
		if (window.isPaintIconicButton()) {
			graphics.drawImage(getImageIcon("window_iconic.png").getImage(), elmX + elmWidth - rightButtonPosition * 26, elmY + 5, null);
			rightButtonPosition ++;
		}
		
		// Revert graphics
		graphics.setFont(oldFont);
		graphics.setColor(oldColor);
		// ------
	}
	
	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(100, 75);
	}
	
	@Override
	public void paintThumb(Graphics graphics, BaseElement element) {
		Window window = (Window) element;
		
		int elmX = (int) window.getX();
		int elmY = (int) window.getY();
		// The thumbnail always uses the fixed thumb size, not the element's own width and height.
		Dimension dim = getThumbSize(element);
		int elmWidth = (int) dim.getWidth();
		int elmHeight = (int) dim.getHeight();
		
		// Save graphics
		Color oldColor = graphics.getColor();
		Font oldFont = graphics.getFont();
		// ------
		
		// Frame
		drawImageWith9Grids(graphics, getImageIcon("window_bg.png").getImage(), elmX, elmY, elmX + elmWidth - 1, elmY + elmHeight - 1, new Insets(30, 15, 15, 15), true);
		
		// Title - Text
		graphics.setFont(FONT_THUMB_TITLE);
		graphics.setColor(Color.BLACK);
		Dimension preferSize = measureStringPixelSize(graphics, window.getPureText());
		// For example, a text height of 14 puts the baseline at y + (15 + 14) / 2 + 5 = y + 19.
		graphics.drawString(window.getPureText(), elmX + 15, elmY + (15 + preferSize.height) / 2 + 5);
		
		// Revert graphics
		graphics.setFont(oldFont);
		graphics.setColor(oldColor);
		// ------
	}
	
	@Override
	public void fillElementBackground(Graphics g, BaseElement elm) {
		int alpha = elm.getFillOpacity();
		
		// The fill opacity becomes the alpha channel, so 0 skips filling. Color rejects values
		// outside 0 to 255.
		if (alpha > 0) {
			Color oldColor = g.getColor();
			Color c = elm.getFillColor();
			g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
			g.fillRect((int) elm.getX() + 2, (int) elm.getY() + 2, (int) elm
					.getWidth() - 4, (int) elm.getHeight() - 4);
			g.setColor(oldColor);
		}
	}
	
	/**
	 * Coordinates are relative to the window, with no x or y offset. With no close button, an
	 * empty rectangle at 0,0 is returned. For example, width 200 gives x 173.
	 */
	public Rectangle getCloseButtonBounds(Window window) {
		Rectangle rect = new Rectangle();
		int elmWidth = (int) window.getWidth() - 1;
		
		if (window.isPaintCloseButton()) {
			rect.x = elmWidth - 21 - 5;
			rect.y = 5;
			rect.width = 21;
			rect.height = 21;
		}
		
		return rect;
	}
	
}
