/*
 * Draws a window element in the Windows 7 look. It paints a nine-grid title bar and border, an
 * optional 16 px icon, the title text, and close, maximize and minimize images placed leftward
 * from the right edge. It then paints the window's content element through the renderer of the
 * owning plot's look and feel. fillElementBackground adds a drop shadow and a rounded body fill,
 * and the thumbnail methods repeat the frame at a fixed 100x75 size. In simulation mode the icon,
 * title text, shadow and content are skipped, while the frame and buttons still draw.
 */
package com.bridanor.foreui.lnf.windows7;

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
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class WindowRenderer extends BaseRenderer {
	/**
	 * Used only when the window has no owner plot; otherwise paintElement builds a 13 pt font from
	 * the plot's default font name on each call.
	 */
	private static final Font FONT_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 13);
	private static final Font FONT_THUMB_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 9);
	private static final Color PREFERRED_BG_COLOR = new Color(250, 250, 250);
	/**
	 * Fill color of a freshly built Window, read once at class load; a window still using this
	 * color is filled with PREFERRED_BG_COLOR instead of its own color and opacity.
	 */
	private static final Paint DEFAULT_BG_COLOR = new Window().getFillColor();

	public WindowRenderer() {
		super();
	}

	public void paintElement(Graphics g, BaseElement ele) {
		Window win = (Window) ele;

		int tx = (int) win.getX();
		int ty = (int) win.getY();
		int wid = (int) win.getWidth();
		int hgt = (int) win.getHeight();

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		// The clip is changed only when content is painted, but it is restored at the end in every
		// case.
		Shape oldClip = g.getClip();

		// paint title
		Image inputImg = getImageIcon("window_title.png").getImage();
		drawImageWith9Grids(g, inputImg, tx, ty, tx + wid, ty + win.getTitleHeight(), new Insets(6, 6, 6, 6), true);

		// paint border
		Image borderImg = getImageIcon("window_border.png").getImage();
		// A zero top inset lets the border image join the title bar without drawing a top edge of
		// its own.
		drawImageWith9Grids(g, borderImg, tx, ty + win.getTitleHeight(), tx + wid, ty + hgt, new Insets(0, 8, 8, 8),
				false);

		int tmpWidth = 0;

		// paint the icon
		ImageData icon = win.getImageData(null);
		if (icon != null) {
			if (!win.isSimMode()) {
				g.drawImage(icon.getDisplayImage(), tx + 6, ty + (win.getTitleHeight() - 16) / 2, 16, 16, null);
			}
			// The icon's width still counts toward the title offset in simulation mode, where the
			// icon itself is not drawn.
			tmpWidth += 16;
		}

		// paint the title
		if (!win.isSimMode()) {
			g.setFont(win.getOwnerPlot() == null ? FONT_TITLE : new Font(
					BaseLnf.getDefaultFontNameByPlot(win.getOwnerPlot()), Font.PLAIN, 13));
			g.setColor(Color.BLACK);
			// The title starts 10 px after the icon slot, so at tx+26 with an icon and tx+10
			// without. It is centered vertically in the title bar using the measured text bounds.
			Rectangle2D r2d = measureStringBounds(g, win.getPureText());
			g.drawString(win.getPureText(), tx + tmpWidth + 10,
					(int) (ty + (win.getTitleHeight() - r2d.getHeight()) / 2.0 + r2d.getY()));
		}

		// paint the control buttons
		int tmpRightWidth = 0;
		int gap = 0;
		// Buttons are laid out from the right. tmpWidth starts as an 8 px right margin and grows
		// by each button's width before that button is drawn, so each x is tx + wid - tmpWidth.
		// With wid 400 and all three buttons, close is at tx+343, maximize at tx+316 and minimize
		// at tx+287.
		tmpWidth = 8;
		// / paint close button
		if (win.isPaintCloseButton()) {
			tmpWidth += 49;
			Image close = null;
			// The single variant of the close image is used when close is the only button.
			if (!win.isPaintMaximizeButton() && !win.isPaintIconicButton()) {
				close = getImageIcon("window_close_single.png").getImage();
			} else {
				close = getImageIcon("window_close.png").getImage();
			}
			g.drawImage(close, tx + wid - tmpWidth, ty + 1, null);
		}
		// / paint maximize button
		if (win.isPaintMaximizeButton()) {
			tmpWidth += 27;
			g.drawImage(getImageIcon("window_maximize.png").getImage(), tx + wid - tmpWidth, ty + 1, null);
		}
		// / paint minimize button
		if (win.isPaintIconicButton()) {
			tmpWidth += 29;
			g.drawImage(getImageIcon("window_iconic.png").getImage(), tx + wid - tmpWidth, ty + 1, null);
		}

		// paint internal element
		BaseElement internalEle = win.getContentElement();
		if (internalEle != null && !win.isSimMode()) {
			BaseLnf lnf = win.getOwnerPlot() == null ? BaseLnf.getDefaultLnf() : (BaseLnf.getLnfByName(win
					.getOwnerPlot().getLnfName()));

			// / clip the content area
			g.setClip(getIntersectClip(win.getClientRect(), new Rectangle(tx, ty, wid, hgt)));

			BaseRenderer renderer = lnf.getRenderer(internalEle);
			// g must be a Graphics2D here because the composite is changed.
			Graphics2D g2d = (Graphics2D) g;
			Composite oldComp = g2d.getComposite();

			if (!internalEle.isVisible()) {
				// render invisible content translucent
				float alpha = Float
						.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100f;
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			}
			// The background is drawn before the content so the content lands on top of its own
			// fill.
			renderer.fillElementBackground(g, internalEle);
			renderer.paintElement(g, internalEle);
			g2d.setComposite(oldComp);
		}

		g.setFont(oldFont);
		g.setColor(oldColor);
		g.setClip(oldClip);
	}

	/**
	 * The thumbnail size is fixed and does not depend on the window's real size.
	 */
	public Dimension getThumbSize(BaseElement ele) {
		return new Dimension(100, 75);
	}

	public void paintThumb(Graphics g, BaseElement ele) {
		Window win = (Window) ele;

		int tx = (int) win.getX();
		int ty = (int) win.getY();
		Dimension dim = getThumbSize(ele);
		int wid = (int) dim.getWidth();
		int hgt = (int) dim.getHeight();

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();

		// The thumbnail title bar is a fixed 15 px high with 4 px insets, smaller than the
		// full-size frame.
		int titleh = 15;
		// paint title
		Image inputImg = getImageIcon("window_title.png").getImage();
		drawImageWith9Grids(g, inputImg, tx, ty, tx + wid, ty + titleh, new Insets(4, 4, 4, 4), true);

		// paint border
		Image borderImg = getImageIcon("window_border.png").getImage();
		drawImageWith9Grids(g, borderImg, tx, ty + titleh, tx + wid, ty + hgt, new Insets(0, 4, 4, 4), false);

		// paint the title
		g.setFont(FONT_THUMB_TITLE);
		g.setColor(Color.BLACK);
		Dimension sis = measureStringPixelSize(g, win.getPureText());
		// The baseline is ty + (15 + text height) / 2, so an 11 px tall string lands at ty+13.
		g.drawString(win.getPureText(), tx + 10, ty + (titleh + sis.height) / 2);

		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	public void fillElementBackground(Graphics g, BaseElement ele) {
		int tx = (int) ele.getX();
		int ty = (int) ele.getY();
		int wid = (int) ele.getWidth();
		int hgt = (int) ele.getHeight();

		Window window = (Window) ele;

		// paint shadow
		if (!window.isSimMode()) {
			Image shadow = getImageIcon("window_shadow.png").getImage();
			// The shadow extends 22 px beyond every side, and the 30 px insets cover those 22 px
			// plus 8 px of corner.
			drawImageWith9Grids(g, shadow, tx - 22, ty - 22, tx + wid + 22, ty + hgt + 22, new Insets(22 + 8, 22 + 8,
					22 + 8, 22 + 8), false);
		}

		// / check if need to paint
		int bgop = ele.getFillOpacity();
		if (bgop > 0) {
			Color oldColor = g.getColor();
			// / 1. calculate the final bg color
			Color rawColor = (ele.getFillColor() instanceof Color) ? (Color) ele.getFillColor() : Color.gray;
			Color pbgc = PREFERRED_BG_COLOR;
			if (!DEFAULT_BG_COLOR.equals(rawColor)) {
				// Opacity becomes the alpha channel, so getFillOpacity must stay within 0 to 255
				// or the Color constructor throws.
				pbgc = new Color(rawColor.getRed(), rawColor.getGreen(), rawColor.getBlue(), bgop);
			}
			// / 2. paint background
			g.setColor(pbgc);
			// The fill starts below the title bar, and arcs of 16 px round its corners.
			g.fillRoundRect(tx, ty + window.getTitleHeight(), wid, hgt - window.getTitleHeight(), 8 * 2, 8 * 2);
			g.setColor(oldColor);
		}
	}

	public void fillThumbBackground(Graphics g, BaseElement ele) {
		int bgop = ele.getFillOpacity();
		if (bgop > 0) {
			Window window = (Window) ele;

			int tx = (int) window.getX();
			int ty = (int) window.getY();
			Dimension thumbDim = getThumbSize(ele);

			Color oldColor = g.getColor();
			// / 1. calculate the final bg color
			Color rawColor = (ele.getFillColor() instanceof Color) ? (Color) ele.getFillColor() : Color.gray;
			Color pbgc = PREFERRED_BG_COLOR;
			if (!DEFAULT_BG_COLOR.equals(rawColor)) {
				pbgc = new Color(rawColor.getRed(), rawColor.getGreen(), rawColor.getBlue(), bgop);
			}
			// / 2. paint background
			g.setColor(pbgc);
			// This is the same body fill as fillElementBackground, sized to the thumbnail below
			// its 15 px title.
			g.fillRoundRect(tx, ty + 15, (int) thumbDim.getWidth(), (int) thumbDim.getHeight() - 15, 8 * 2, 8 * 2);
			g.setColor(oldColor);
		}
	}

	/**
	 * The rectangle is relative to the window origin, not tx/ty. With no close button an empty
	 * rectangle at 0,0 is returned. For a 400 px wide window the button spans x 344 to 393 and y 1
	 * to 21.
	 */
	public Rectangle getCloseButtonBounds(Window win) {
		Rectangle ret = new Rectangle();
		int wid = (int) win.getWidth() - 1;
		if (win.isPaintCloseButton()) {
			ret.x = wid - 55;
			ret.y = 1;
			ret.width = 49;
			ret.height = 20;
		}
		return ret;
	}
}
