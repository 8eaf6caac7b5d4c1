/*
 * Paints a window element in the hand-drawn look: a nine-grid background, an optional 16-pixel
 * icon and the title in the title bar, up to three title-bar buttons placed leftward from the
 * right edge, and then the window's content element. The content is drawn by the renderer of the
 * owning plot's look and feel and clipped to the client area. In simulation mode the icon, title
 * and content are skipped, but the background and buttons still appear. paintThumb draws a
 * fixed-size preview with the same background and the title, and both paint methods restore the
 * caller's colour and font before returning.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class WindowRenderer extends BaseRenderer {
	private final static Font FONT_TITLE = new Font("Comic Sans MS", Font.BOLD, 13);
	private final static Font FONT_THUMB_TITLE = new Font("Comic Sans MS", Font.PLAIN, 12);

	/**
	 * Used only by paintThumb to place the thumbnail title.
	 */
	private final static int PADDING_X = 15;
	private final static int PADDING_Y = 15;
	
	public WindowRenderer() {		
	}
	
	@Override
	public void paintElement(Graphics g, BaseElement element) {
		Window window = (Window)element;
		int x = (int)window.getX();
		int y = (int)window.getY();
		int width = (int)window.getWidth();
		int height = (int)window.getHeight();
		
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();
		
		// The bottom-right corner is inclusive, hence the minus one; the insets give the nine-grid
		// slice sizes, 30 on top for the title bar and 15 on the other sides.
		drawImageWith9Grids(g, getImageIcon("window_bg.png").getImage(), 
				x, y, x + width - 1, y + height - 1, new Insets(30, 15, 15, 15), true);
		
		// Horizontal room taken by the icon: 0 without one, 16 with one, so the title starts at x
		// + 10 or x + 26.
		int shiftPlus = 0;
		
		ImageData iconImageData = window.getImageData(null);
		if(iconImageData != null) {
			if(!window.isSimMode()) {
				// Centres the 16-pixel icon in the title bar, e.g. a title height of 30 puts it at
				// y + 7.
				g.drawImage(iconImageData.getDisplayImage(), x + 6, 
					(int)(y + (window.getTitleHeight() - 16)/2), 16, 16, null);
			}
			
			shiftPlus += 16;
		}
	
		g.setFont(FONT_TITLE);
		g.setColor(Color.BLACK);
		
		// The title is centred by its measured height, and the bounds' y offset is then added to
		// place the drawString baseline.
		Rectangle2D bounds = measureStringBounds(g, window.getPureText());
		
		if(!window.isSimMode()) {
			g.drawString(window.getPureText(), (int)(x + shiftPlus + 10), 
					(int)(y + (window.getTitleHeight() - bounds.getHeight())/2 + bounds.getY()));
		}
		
		// times counts the slots used, and slot n starts at x + width - 26n. With all three
		// buttons shown, close, maximize and iconic sit 26, 52 and 78 pixels in from the right; a
		// hidden button lets the next one take its slot.
		int times = 1;
		int imageWidth = 21;
		
		if(window.isPaintCloseButton()) {
			g.drawImage(getImageIcon("window_close.png").getImage(), 
					x + width - times * 26, y + 5, null);
			times++;
		}
		
		if(window.isPaintMaximizeButton()) {
			g.drawImage(getImageIcon("window_maximize.png").getImage(), 
					x + width - times * 26, y + 5, null);
			times++;
		}
		
		if(window.isPaintIconicButton()) {
			g.drawImage(getImageIcon("window_iconic.png").getImage(), 
					x + width - times * 26, y + 5, null);
			times++;
		}

		BaseElement contentElement = window.getContentElement();
		if(contentElement != null && !window.isSimMode()) {
			// A window with no owning plot uses the default look and feel; otherwise the plot's
			// look-and-feel name selects it.
			BaseLnf lnf = window.getOwnerPlot() == null ? BaseLnf.getDefaultLnf() :
					BaseLnf.getLnfByName(window.getOwnerPlot().getLnfName());
			
			// Content is clipped to the part of the client rectangle inside the window; the saved
			// clip is put back at the end.
			g.setClip(getIntersectClip(window.getClientRect(), new Rectangle(x, y, width, height)));
			
			BaseRenderer renderer = lnf.getRenderer(contentElement);
			
			Graphics2D g2d = (Graphics2D)g;
			Composite oldComposite = g2d.getComposite();
			// Hidden content is still drawn, only translucent: the setting is read as a
			// percentage, so 30 gives alpha 0.3. A missing or non-numeric setting makes
			// Float.parseFloat throw.
			if(!contentElement.isVisible()) {
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity"))/100));
			}

			renderer.fillElementBackground(g, contentElement);
			renderer.paintElement(g, contentElement);
			
			g2d.setComposite(oldComposite);
		}
		
		g.setFont(oldFont);
		g.setColor(oldColor);
		g.setClip(oldClip);
	}

	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(100, 75);
	}
	
	@Override
	public void paintThumb(Graphics g, BaseElement element) {
		Window window = (Window)element;
		int x = (int)window.getX();
		int y = (int)window.getY();
		Dimension thumbSize = getThumbSize(element);
		int width = (int)thumbSize.getWidth();
		int height = (int)thumbSize.getHeight();
		
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		
		drawImageWith9Grids(g, getImageIcon("window_bg.png").getImage(), 
				x, y, x + width - 1, y + height - 1, new Insets(30, 15, 15, 15), true);
	
		g.setFont(FONT_THUMB_TITLE);
		g.setColor(Color.BLACK);
		
		Dimension dimension = measureStringPixelSize(g, window.getPureText());
		// Baseline is y + (15 + text height)/2 + 5, e.g. a 14-pixel-high title lands at y + 19.
		g.drawString(window.getPureText(), x + PADDING_X, y + (PADDING_Y + dimension.height)/2 + 5);
		
		g.setFont(oldFont);
		g.setColor(oldColor);
	}
	
	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
		// Fill opacity is used directly as the alpha channel, so it must stay within 0..255 or the
		// Color constructor throws; 0 or less draws nothing. A non-Color fill falls back to gray,
		// and the rectangle is inset 2 pixels per side, so a 100x80 element fills 96x76 from (x+2,
		// y+2).
		int alpha = element.getFillOpacity();
		if(alpha > 0) {
			Color color = g.getColor();
			Color fillColor = (element.getFillColor() instanceof Color ? (Color)element.getFillColor() : Color.gray);
			g.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), alpha));
			g.fillRect((int)element.getX() + 2, (int)element.getY() + 2, 
				(int)element.getWidth() - 4, (int)element.getHeight() - 4);
			g.setColor(color);
		}
	}
	
	/**
	 * Bounds are relative to the window's own origin, not its x and y: a 200-wide window gives
	 * (173, 5, 21, 21). Without a close button the result is an empty rectangle at 0,0.
	 */
	public Rectangle getCloseButtonBounds(Window window) {
		Rectangle rect = new Rectangle();
		int right = (int)window.getWidth() - 1;
		int imageWidth = 21;
		
		if(window.isPaintCloseButton()) {
			rect.x = right - imageWidth - 5;
			rect.y = 5;
			rect.width = imageWidth;
			rect.height = 21;
		}
		
		return rect;
	}
}
