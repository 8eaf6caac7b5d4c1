/*
 * Paints a Tabs element: a frame built from a 9-grid image, plus a row of tab headers centered
 * horizontally along the top (place mode 0) or the bottom (place mode 1). Each header image is
 * chosen by the tab's position, whether it is selected and whether the element is disabled, and is
 * then overlaid with an optional icon and the tab text. Outside sim mode, the element referenced
 * in the selected tab's text is painted inside the padded client area. The caller's font, color
 * and clip are saved at the start and restored at the end. paintThumb reuses paintElement on a
 * resized clone.
 */
package com.bridanor.foreui.lnf.macosx;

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
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.regex.Matcher;

public class TabsRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		Tabs tabs = (Tabs)element;
		int x = (int)tabs.getX();
		int y = (int)tabs.getY();
		int width = (int)tabs.getWidth();
		int height = (int)tabs.getHeight();
		//所属元素
		Plot plot = tabs.getOwnerPlot();
		String[] tabStrs = tabs.getTabText();
		int tabCount = tabStrs.length;
		// The same index picks both the selected header image and the tab whose embedded content
		// is painted.
		int realSelectedIndex = tabs.getRealSelectedIndex();
		//保存原始画笔字体、颜色
		Color tmpColor = g.getColor();
		Font tmpFont = g.getFont();
		String fontName = tabs.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(tabs.getOwnerPlot());
		}
		Font actFont = new Font(fontName, Font.PLAIN, (int)tabs.getFontSize());
		g.setFont(actFont);
		//保存原始剪切区域
		Shape tmpClip = g.getClip();
		Shape newClip = getIntersectClip(tmpClip, new Rectangle(x, y, width, height));
		g.setClip(newClip);
		//绘制普通边框图片,非被忽略的
		int titleHeight = tabs.getTitleHeight();
		int halfHeight = tabs.getTitleHeight() / 2;
		if (tabs.getPlaceMode() == 0) {
			drawImageWith9Grids(
					g,
					getImageIcon("tabs_border.png").getImage(),
					x,
					y + halfHeight,
					x + width,
					y + height,
					new Insets(5, 5, 5, 5),
					true);
			//绘制所有的tab item
			int left = 0;
			int sumAllTabsWidth = 0;//所有tab的总宽度,用于水平居中
			//常规运算时需要考虑item自定义宽度因素
			List<Rectangle> itemRects = tabs.getItemRects();
			for (int i = 0; i < tabCount; i++) {
				sumAllTabsWidth += itemRects.get(i).width;
			}
			// The headers are centered on the sum of the item rectangle widths; for example, a
			// width of 300 and a total of 180 gives left = 60.
			left = (width - sumAllTabsWidth) / 2;
			for (int i = 0; i < tabCount; i++) {
				ImageData imageData = tabs.getImageDataFromText(tabStrs[i]);
				String pureStr = Tabs.getPureText(tabStrs[i]);
				Rectangle2D rect = measureStringBounds(g, pureStr);
				Dimension stringDim = new Dimension((int)rect.getWidth(), (int)rect.getHeight());
				// For example, text 40 wide, a margin of 8, an icon 16 wide and a gap of 4 give an
				// item width of 40 + 16 + 16 + 4 = 76.
				int currItemWidth = stringDim.width
						+ tabs.getTabMargin() * 2
						+ (imageData == null ? 0 : (imageData.getDisplayWidth() + tabs.getIconTextGap()));
				//从图片素材型中获取需要绘制的图片名称
				StringBuilder imageName = new StringBuilder(25);
				imageName.append("tabs_");
				if (i == 0) {
					imageName.append("left_");
				} else if (i == tabCount - 1) {
					imageName.append("right_");
				} else {
					imageName.append("middle_");
				}
				if (i == realSelectedIndex) {
					imageName.append("selected");
				} else {
					imageName.append("normal");
				}
				if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
					imageName.append("_disabled");
				}
				imageName.append(".png");
				// The header spans the title height plus one pixel, so it overlaps the frame below
				// it.
				drawImageWith9Grids(
						g,
						getImageIcon(imageName.toString()).getImage(),
						x + left,
						y,
						x + left + currItemWidth,
						y + titleHeight + 1,
						new Insets(5, 5, 5, 5),
						true);
				//写tab字体
				if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
					g.setColor(MacOsXLnf.getDisabledTextColor(tabs.getTextColor()));
				} else {
					g.setColor(tabs.getTextColor());
				}
				// textX is relative to the element's left edge; the icon is centered vertically in
				// the title band, and the text follows after the icon and the gap.
				int textX = left + tabs.getTabMargin();
				if (imageData != null) {
					g.drawImage(
							imageData.getDisplayImage(),
							x + textX,
							y + (titleHeight - imageData.getDisplayHeight()) / 2,
							null);
					textX += imageData.getDisplayWidth() + tabs.getIconTextGap();
				}
				g.drawString(pureStr, x + textX, y + (titleHeight - stringDim.height) / 2 + (int)rect.getY());
				// This works out to left + currItemWidth, so the next header starts exactly where
				// this one ends.
				left = textX + stringDim.width + tabs.getTabMargin();
			}
		} else if (tabs.getPlaceMode() == 1) {
			//绘制边框,底部留出半个标题高度
			drawImageWith9Grids(g,
					getImageIcon("tabs_border.png").getImage(),
					x,
					y,
					x + width,
					y + height - halfHeight,
					new Insets(5, 5, 5, 5),
					true);
			//绘制所有的tab item
			int left = 0;
			int sumAllTabsWidth = 0;//所有tab的总宽度,用于水平居中
			List<Rectangle> itemRects = tabs.getItemRects();
			for (int i = 0; i < tabCount; i++) {
				sumAllTabsWidth += itemRects.get(i).width;
			}
			left = (width - sumAllTabsWidth) / 2;
			for (int i = 0; i < tabCount; i++) {
				ImageData imageData = tabs.getImageDataFromText(tabStrs[i]);
				String pureStr = Tabs.getPureText(tabStrs[i]);
				Rectangle2D rect = measureStringBounds(g, pureStr);
				Dimension stringDim = new Dimension((int)rect.getWidth(), (int)rect.getHeight());
				int currItemWidth = stringDim.width
						+ tabs.getTabMargin() * 2
						+ (imageData == null ? 0 : imageData.getDisplayWidth() + tabs.getIconTextGap());
				//从图片素材型中获取需要绘制的图片名称
				StringBuilder imageName = new StringBuilder(25);
				imageName.append("tabs_");
				if (i == 0) {
					imageName.append("left_");
				} else if (i == tabCount - 1) {
					imageName.append("right_");
				} else {
					imageName.append("middle_");
				}
				if (i == realSelectedIndex) {
					imageName.append("selected");
				} else {
					imageName.append("normal");
				}
				if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
					imageName.append("_disabled");
				}
				imageName.append(".png");
				// The header's bottom is flush with the element's bottom, and its top sits two
				// pixels above the title band.
				drawImageWith9Grids(
						g,
						getImageIcon(imageName.toString()).getImage(),
						x + left,
						y + height - titleHeight - 2,
						x + left + currItemWidth,
						y + height,
						new Insets(5, 5, 5, 5),
						true);
				//写tab字体
				if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
					g.setColor(MacOsXLnf.getDisabledTextColor(tabs.getTextColor()));
				} else {
					g.setColor(tabs.getTextColor());
				}
				int textX = left + tabs.getTabMargin();
				if (imageData != null) {
					// Centers the icon vertically in the bottom band, since y + height -
					// (titleHeight + iconHeight) / 2 equals the band's middle minus half the icon
					// height.
					g.drawImage(
							imageData.getDisplayImage(),
							x + textX,
							y + height - (titleHeight + imageData.getDisplayHeight()) / 2,
							null);
					textX += imageData.getDisplayWidth() + tabs.getIconTextGap();
				}
				// Uses the same centering as the icon, raised by 3 pixels and converted to a
				// baseline.
				g.drawString(pureStr, x + textX, y + height - 3 - (titleHeight + stringDim.height) / 2 + (int)rect.getY() );
				left = textX + stringDim.width + tabs.getTabMargin();
			}
		}
		//绘制内嵌元素，模拟模式下不必绘制
		if (!tabs.isSimMode()) {
			// find() lets the reference appear anywhere in the selected tab's text, and only the
			// first match is used.
			Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabStrs[realSelectedIndex]);
			if (plot != null && matcher.find()) {
				BaseElement embeddedElement = plot.getElementById(matcher.group(2));
				if (embeddedElement != null) {
					//剪切对应的客户区
					Rectangle selectedArea = tabs.getClientRect();
					selectedArea.x += tabs.getPaddingLeft();
					selectedArea.y += tabs.getPaddingTop();
					selectedArea.width -= tabs.getPaddingLeft() + tabs.getPaddingRight();
					selectedArea.height -= tabs.getPaddingTop() + tabs.getPaddingBottom();
					g.setClip(getIntersectClip(tmpClip, selectedArea));
					// The element is placed at the client area's minimum corner, offset by the
					// left and top padding.
					embeddedElement.moveX(tabs.getMinClientX() + tabs.getPaddingLeft());
					embeddedElement.moveY(tabs.getMinClientY() + tabs.getPaddingTop());
					BaseRenderer renderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(embeddedElement);
					Graphics2D g2d = (Graphics2D)g;
					Composite oldComposite = g2d.getComposite();
					// Invisible embedded content is still drawn, but translucent at the opacity
					// percentage set in the settings.
					if (!embeddedElement.isVisible()) {
						g2d.setComposite(
								AlphaComposite.getInstance(
										AlphaComposite.SRC_OVER,
										Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100F));
					}
					renderer.fillElementBackground(g, embeddedElement);
					renderer.paintElement(g, embeddedElement);
					g2d.setComposite(oldComposite);
					//重置剪切区域
					g.setClip(tmpClip);
				}
			}
		}
		//恢复原始字体、颜色和剪切区域
		g.setFont(tmpFont);
		g.setColor(tmpColor);
		g.setClip(tmpClip);
	}

	@Override
	public Dimension getThumbSize(BaseElement element) {
		// Fixed thumbnail size of 100 by 75.
		return new Dimension(100, 75);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement element) {
		try {
			// Works on a clone with a smaller font and margin so the real element stays unchanged;
			// if cloning fails, the error is only logged.
			Tabs tabs = (Tabs)element.clone();
			Dimension thumbSize = getThumbSize(tabs);
			tabs.changeWidth(thumbSize.width);
			tabs.changeHeight(thumbSize.height);
			tabs.setFontSize(8F);
			tabs.setTabMargin(5);
			paintElement(g, tabs);
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	public void fillThumbBackground(Graphics g, BaseElement element) {
	}
}
