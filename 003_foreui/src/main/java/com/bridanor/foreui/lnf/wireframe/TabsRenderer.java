/*
 * Paints a tab container in the wireframe style: a strip of tab headers along the top (place mode
 * 0) or bottom (place mode 1), then a rounded frame around the body. Outside simulation mode it
 * also paints the element whose id is embedded in the selected tab's title, inside the padded
 * client area, using the renderer from the plot's look-and-feel. Each header's width comes from
 * its measured text, its margins and an optional icon, and each header starts where the previous
 * one ended. A fixed-size thumbnail variant draws the plain titles in a small font. Colour, font
 * and clip are saved first and restored at the end of each paint.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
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
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.regex.Matcher;

/**
 * 页卡渲染类
 */
public class TabsRenderer extends BaseRenderer {

	/**
	 * Thumbnail titles use an 8 pt plain font, named by the default lookup for a null plot.
	 */
	private static final Font FONT_THUMB_TITLES = new Font(BaseLnf.getDefaultFontNameByPlot(null),Font.PLAIN,8);
	/**
	 * A translucent grey (alpha 64 of 255) that shades headers that are not selected.
	 */
	private static final Color TAB_FILL_COLOR = new Color(110, 110, 110, 64);

	@Override
	public void paintElement(Graphics g, BaseElement e) {
		Tabs tabs = (Tabs) e;
		int x = (int) tabs.getX();
		int y = (int) tabs.getY();
		// One less than the element size, because drawRoundRect covers w+1 by h+1 pixels, so the
		// frame stays inside the element bounds.
		int w = (int) tabs.getWidth() - 1;
		int h = (int) tabs.getHeight() - 1;

		Plot ownerPlot = tabs.getOwnerPlot();

		String[] titles = tabs.getTabText();
		int count = titles.length;
		// This index decides which header stays unshaded, and it also indexes titles to find the
		// embedded element.
		int selectIndex = tabs.getRealSelectedIndex();

		Color oldc = g.getColor();
		Font oldf = g.getFont();

		String fontName = tabs.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(ownerPlot);
		}

		int textHeight = tabs.getTitleHeight();

		if (tabs.getPlaceMode() == 0) {
			Shape oldClip = g.getClip();
			// The clip is limited to the header strip. Header shapes are drawn 5 px taller than
			// the strip, so their lower rounded corners fall outside the clip and the bottoms look
			// square.
			g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w + 1, textHeight + 1)));
			g.setFont(new Font(fontName, Font.PLAIN, (int) tabs.getFontSize()));
			int ox = 0;
			for (int i = 0; i < count; i++) {
				String title = titles[i];
				ImageData imgData = tabs.getImageDataFromText(title);
				String text = Tabs.getPureText(title);
				Rectangle2D r2d = measureStringBounds(g, text);
				Dimension textDim = new Dimension((int) r2d.getWidth(), (int) r2d.getHeight());
				// Header width is text plus both margins plus icon and gap, e.g. text 40, margin
				// 4, icon 16, gap 2 gives 40 + 8 + 18 = 66.
				int ow = textDim.width + tabs.getTabMargin() * 2 + (imgData == null ? 0 : imgData.getDisplayWidth() + tabs.getIconTextGap());
				
				// Unselected headers get a shade and a line along the strip's bottom edge. The
				// selected header has no line, so it opens into the body.
				if (i != selectIndex) {
					g.setColor(TAB_FILL_COLOR);
					g.fillRoundRect(x + ox, y, ow, textHeight + 5, 5, 5);
					g.setColor(getBorderColor(tabs));
					g.drawLine(x + ox, y + textHeight, x + ox + ow, y + textHeight);
				}
				
				g.setColor(getBorderColor(tabs));
				g.drawRoundRect(x + ox, y, ow, textHeight + 5, 5, 5);
				
				if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
					g.setColor(WireframeLnf.getDisabledTextColor(tabs.getTextColor()));
				} else {
					g.setColor(tabs.getTextColor());
				}
				int tox = ox + tabs.getTabMargin();
				if (imgData != null) {
					g.drawImage(imgData.getDisplayImage(), x + tox, y + (textHeight - imgData.getDisplayHeight()) / 2, null);
					tox += imgData.getDisplayWidth() + tabs.getIconTextGap();
				}
				// Centres the measured text height in the strip, then adds the bounds' y offset to
				// turn that top position into the drawString baseline.
				g.drawString(text, x + tox, y + (textHeight - textDim.height) / 2 + (int) r2d.getY());
				// Equals the old ox plus ow, so the next header begins at this header's right
				// edge.
				ox = tox + textDim.width + tabs.getTabMargin();
			}

			// The body clip starts at the strip's bottom row, which hides the frame's top edge
			// behind the headers.
			g.setClip(getIntersectClip(oldClip, new Rectangle(x, y + textHeight, w + 1, h - textHeight + 1)));
			g.setColor(getBorderColor(tabs));
			g.drawRoundRect(x, y, w, h, 5, 5);
			// Finishes the body's top edge from the last header to the right side; under the
			// headers, the lines of the unselected tabs take its place.
			g.drawLine(x + ox, y + textHeight, x + w, y + textHeight);

			g.setClip(oldClip);
		} else if (tabs.getPlaceMode() == 1) {
			Shape oldClip = g.getClip();
			// Mirrors mode 0 with the strip at the bottom. Header shapes start 5 px above the
			// strip, so their upper rounded corners are clipped.
			g.setClip(getIntersectClip(oldClip, new Rectangle(x, y + h - textHeight, w + 1, textHeight + 1)));
			g.setFont(new Font(fontName, Font.PLAIN, (int) tabs.getFontSize()));
			int ox = 0;
			for (int i = 0; i < count; i++) {
				String title = titles[i];
				ImageData imgData = tabs.getImageDataFromText(title);
				String text = Tabs.getPureText(title);
				Rectangle2D r2d = measureStringBounds(g, text);
				Dimension textDim = new Dimension((int) r2d.getWidth(), (int) r2d.getHeight());
				int ow = textDim.width + tabs.getTabMargin() * 2 + (imgData == null ? 0 : imgData.getDisplayWidth() + tabs.getIconTextGap());
				
				if (i != selectIndex) {
					g.setColor(TAB_FILL_COLOR);
					g.fillRoundRect(x + ox, y + h - textHeight - 5, ow, textHeight + 5, 5, 5);
					g.setColor(getBorderColor(tabs));
					g.drawLine(x + ox, y + h - textHeight, x + ox + ow, y + h - textHeight);
				}
				
				g.setColor(getBorderColor(tabs));
				g.drawRoundRect(x + ox, y + h - textHeight - 5, ow, textHeight + 5, 5, 5);
				
				if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
					g.setColor(WireframeLnf.getDisabledTextColor(tabs.getTextColor()));
				} else {
					g.setColor(tabs.getTextColor());
				}
				int tox = ox + tabs.getTabMargin();
				if (imgData != null) {
					// The strip centre is y + h - textHeight/2, so the icon top is y + h -
					// (textHeight + iconHeight)/2.
					g.drawImage(imgData.getDisplayImage(), x + tox, y + h - (textHeight + imgData.getDisplayHeight()) / 2, null);
					tox += imgData.getDisplayWidth() + tabs.getIconTextGap();
				}
				g.drawString(text, x + tox, y + h - 1 - (textDim.height + textHeight) / 2 + (int) r2d.getY());
				ox = tox + textDim.width + tabs.getTabMargin();
			}

			// The body clip ends at the strip's top row, which hides the frame's bottom edge
			// behind the headers.
			g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w + 1, h - textHeight + 1)));
			g.setColor(getBorderColor(tabs));
			g.drawRoundRect(x, y, w, h, 5, 5);
			g.drawLine(x + ox, y + h - textHeight, x + w, y + h - textHeight);

			g.setClip(oldClip);
		}

		// 如果是模拟模式，则不在以下工作的处理了
		if (!tabs.isSimMode()) {
			// Group 2 of the match on the selected title is used as the id of the embedded
			// element.
			Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(titles[selectIndex]);
			if (ownerPlot != null && matcher.find()) {
				BaseElement embedded = ownerPlot.getElementById(matcher.group(2));
				if (embedded != null) {
					Shape oldClip = g.getClip();
					// The client rectangle is shrunk by all four paddings to form the clip for the
					// embedded element.
					Rectangle rect = tabs.getClientRect();
					rect.x += tabs.getPaddingLeft();
					rect.y += tabs.getPaddingTop();
					rect.width -= tabs.getPaddingLeft() + tabs.getPaddingRight();
					rect.height -= tabs.getPaddingTop() + tabs.getPaddingBottom();
					g.setClip(getIntersectClip(oldClip, rect));

					// The embedded element is moved to the padded client origin before each paint,
					// so its stored position follows the tabs.
					embedded.moveX(tabs.getMinClientX() + tabs.getPaddingLeft());
					embedded.moveY(tabs.getMinClientY() + tabs.getPaddingTop());

					// The renderer comes from the plot's look-and-feel, which may differ from this
					// wireframe one.
					BaseLnf lnf = BaseLnf.getLnfByName(ownerPlot.getLnfName());
					BaseRenderer r = lnf.getRenderer(embedded);
					
					Graphics2D g2d = (Graphics2D) g;
					Composite oldComp = g2d.getComposite();
					if (!embedded.isVisible()) {
						// The opacity setting is read as a percentage, e.g. "30" becomes alpha
						// 0.3. A missing or non-numeric value makes parseFloat throw.
						Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100.0F);
						g2d.setComposite(c);
					}
					r.fillElementBackground(g, embedded);
					r.paintElement(g, embedded);
					// The saved composite is restored whether or not it was changed.
					g2d.setComposite(oldComp);
					
					g.setClip(oldClip);
				}
			}
		}

		g.setFont(oldf);
		g.setColor(oldc);
	}

	/**
	 * Dark grey is the border colour, turned into its disabled variant when the tabs are disabled.
	 */
	private Color getBorderColor(Tabs tabs) {
		if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
			return WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY);
		} else {
			return Color.DARK_GRAY;
		}
	}

	@Override
	public Dimension getThumbSize(BaseElement e) {
		// The thumbnail is always 100 by 75, whatever the element's size.
		return new Dimension(100, 75);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement e) {
		Tabs tabs = (Tabs) e;
		int x = (int) tabs.getX();
		int y = (int) tabs.getY();
		Dimension dim = this.getThumbSize(e);

		String[] titles = tabs.getTabText();
		int count = titles.length;
		// The thumbnail always shows the first tab as selected.
		int selectIndex = 0;
		
		Color oldc = g.getColor();
		Font oldf = g.getFont();

		Graphics2D g2d = (Graphics2D) g;
		Shape oldClip = g.getClip();
		// 绘制页卡标题栏
		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, dim.width + 1, 16)));
		// The strip clip is 16 rows tall, while header rectangles are 20 tall, so their bottom
		// edges are clipped.
		g.setFont(FONT_THUMB_TITLES);
		int ox = 0;
		for (int i = 0; i < count; i++) {
			Rectangle r = FONT_THUMB_TITLES.getStringBounds(titles[i], g2d.getFontRenderContext()).getBounds();
			// Adds 3 px of padding on each side, e.g. a 30 px title gives a 36 px header.
			int ow = r.width + 6;
			if (i != selectIndex) {
				g.setColor(TAB_FILL_COLOR);
				g.fillRect(x + ox, y, ow, 15);
				g.setColor(Color.DARK_GRAY);
				g.drawLine(x + ox, y + 15, x + ox + ow, y + 15);
			}
			
			g.setColor(Color.DARK_GRAY);
			g.drawRect(x + ox, y, ow, 20);
			
			g.setColor(tabs.getTextColor());
			// Places the baseline near the middle of the 15 px strip, using the title's bounds
			// height.
			g.drawString(titles[i], x + ox + 3, y - 2 + (15 + r.height) / 2);
			ox += ow;
		}
		
		// 绘制页卡工作区
		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y + 15, dim.width + 1, dim.height - 14)));
		g.setColor(Color.DARK_GRAY);
		g.drawRect(x, y, dim.width, dim.height);
		g.drawLine(x + ox, y + 15, x + dim.width, y + 15);

		g.setClip(oldClip);

		g.setFont(oldf);
		g.setColor(oldc);
	}

}
