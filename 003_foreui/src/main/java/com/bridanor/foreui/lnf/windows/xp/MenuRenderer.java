/*
 * Paints a popup menu's rows from top to bottom inside a border. Each row is either a separator
 * line Menu.SEPARATOR_HEIGHT tall or a getRowHeight() text row with an optional icon, an optional
 * blue selection box, a left label and an optional right part. That right part is either an arrow
 * image or right-aligned text. paintThumb runs paintElement on a shrunken clone, and
 * createExpandArrowImage builds a standalone arrow image on the matching row background.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Menu的外观渲染器
 */
public class MenuRenderer extends BaseRenderer {

	private static final Color SELECTION_BG_COLOR = new Color(49, 106, 197);			// 选中背景色
	/**
	 * Used for both separator lines and the outer border.
	 */
	private static final Color BORDER_COLOR = new Color(172, 168, 153);					// 边框色
	
	@Override
	public void paintElement(Graphics graphics, BaseElement element) {
		Menu menu = (Menu)element;
		List<String> itemStrings = menu.getItemStrings();
		int len = itemStrings.size();
		int x = (int)menu.getX();
		int y = (int)menu.getY();
		int w = (int)menu.getWidth();
		int h = (int)menu.getHeight();
		int rawY = y;
		int selectedIndex = menu.getSelectedIndex();
		Color colorBackup = graphics.getColor();
		Font fontBackup = graphics.getFont();
		Shape clipBackup = graphics.getClip();
		// Clipping to the element bounds cuts off rows and text that overrun the menu.
		graphics.setClip(getIntersectClip(clipBackup, new Rectangle(x, y, w, h)));
		String fontName = menu.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(menu.getOwnerPlot());
		}
		graphics.setFont(new Font(fontName, Font.PLAIN, (int)menu.getFontSize()));		// 设置字体，后面测量文字大小和绘制字符串会使用
		
		for (int i = 0;i < len; i++) {
			int curX = x;
			String itemString = itemStrings.get(i);
			if (Menu.isSeparator(itemString)) {
				// 绘制分隔线
				graphics.setColor(BORDER_COLOR);
				graphics.drawLine(x + 3, y + 1, x + w - 4, y + 1);
				// Separators advance by their own height instead of getRowHeight(), so each later
				// item's y depends on the separators above it.
				y += Menu.SEPARATOR_HEIGHT;
				continue;
			}
			boolean selected = selectedIndex == i;
			if (selected) {
				graphics.setColor(SELECTION_BG_COLOR);
				// The highlight is inset 3 pixels at the sides and top and is getRowHeight() - 4
				// tall.
				graphics.fillRect(x + 3, y + 3, w - 6, menu.getRowHeight() - 4);
			}
			Color fontColor = selected ? Color.WHITE : menu.getTextColor();
			graphics.setColor(fontColor);
			String text = Menu.getPureText(itemString);
			ImageData iconImageData = menu.getImageDataFromText(itemString);
			Rectangle2D bound = measureStringBounds(graphics, text);
			Dimension size = new Dimension((int)bound.getWidth(), (int)bound.getHeight());
			if (iconImageData != null) {
				size.width += iconImageData.getDisplayWidth();			// 加上图片的宽度
				size.width += menu.getIconTextGap();			// 加上图片和文字之间的间隔
			}
			
			// 下面的步骤计算实际绘制时的位置
			curX = x + menu.getTextMargin();
			// Same centering as in the list: an item that doesn't fit with both margins is
			// centered, and the result is clamped to the left edge.
			if (w < size.width + menu.getTextMargin()* 2) {			// 宽度不够，则居中
				curX = x + (w - size.width) / 2;
				if (curX < x) {
					curX = x;
				}
			}
			// curX stays at the icon position and width holds the icon offset, so curX - x can
			// serve as the row's left offset for the right part.
			int width = 0;
			if (iconImageData != null) {
				graphics.drawImage(iconImageData.getDisplayImage(), curX, y + (menu.getRowHeight() - iconImageData.getDisplayHeight()) / 2, null);
				width = width + iconImageData.getDisplayWidth() + menu.getIconTextGap();
			}
			int fontY = y + (menu.getRowHeight() - size.height) / 2 + (int)bound.getY();
			// parts[0] is drawn on the left, and parts[1] is null when the item has no right part.
			String[] parts = Menu.splitItemAsTwoParts(text);
			graphics.drawString(parts[0], curX + width, fontY);				// 绘制左边部分
			if (parts[1] != null) {
				if (Menu.isExpandArrow(parts[1])) {
					Image image = getImageIcon(selected ? "menu_arrow_highlighted.png" : "menu_arrow_normal.png").getImage();
					// The arrow's left edge sits that left offset in from the right edge, and the
					// arrow is shifted 2 pixels down from vertical centering.
					graphics.drawImage(image, x + w - (curX - x), y + 2 + (menu.getRowHeight() - image.getHeight(null)) / 2, null);			// 绘制右边部分为箭头图片
				} else {
					graphics.setColor(fontColor);
					bound = measureStringBounds(graphics, parts[1]);
					// Right-aligned text ends the left offset in from the right edge. For example,
					// w = 120, offset 8 and width 30 put it at x + 82.
					graphics.drawString(parts[1], x + w - (int)bound.getWidth() - (curX - x), fontY);
				}
			}
			y = y + menu.getRowHeight();			// 同行后移
		}
		y = rawY;
		
		// 绘制边框
		graphics.setColor(BORDER_COLOR);
		// The border is always a plain rectangle, with no disabled variant.
		graphics.drawRect(x, y, w - 1, h - 1);
		
		graphics.setFont(fontBackup);
		graphics.setColor(colorBackup);
		graphics.setClip(clipBackup);
	}

	
	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(80, 45);
	}
	
	@Override
	public void paintThumb(Graphics graphics, BaseElement element) {
		// 首先生成克隆对象
		try {
			// A clone is resized and shrunk so the real menu keeps its size, row height and font.
			// If cloning fails, the error is logged and nothing is drawn.
			Menu menu = (Menu)element.clone();
			Dimension size = getThumbSize(menu);
			menu.changeWidth(size.width);
			menu.changeHeight(size.height);
			menu.setRowHeight(15);				// 每一行的高度小一点
			menu.setFontSize(9.0f);			// 字体小一点
			paintElement(graphics, menu);
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 生成菜单项展开状态展示箭头的图片
	 * @param element		菜单对象
	 * @param expanding		菜单项是否处于展开状态
	 * @return			生成的图片
	 */
	public BufferedImage createExpandArrowImage(BaseElement element, boolean expanding) {
		// The image size follows the arrow resource. When expanded, the image is backed by the
		// selection color. Otherwise it is backed by the element fill at its opacity, or left
		// fillOpacity when the opacity is 0.
		String imageName = expanding ? "menu_arrow_highlighted.png" : "menu_arrow_normal.png";
		// The image size comes from the arrow resource, so the result matches the arrow
		// paintElement draws.
		Image srcImage = getImageIcon(imageName).getImage();
		int w = srcImage.getWidth(null);
		int h = srcImage.getHeight(null);
		// These RGB graphics exist only to reach a device configuration and are disposed once the
		// translucent compatible image is made.
		Graphics2D tempGraphics = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
		BufferedImage image = tempGraphics.getDeviceConfiguration().createCompatibleImage(w, h, BufferedImage.TRANSLUCENT);
		tempGraphics.dispose();
		Graphics2D g2d = image.createGraphics();
		if (expanding) {
			// 如果是展开状态，需要首先绘制高亮部分的背景
			g2d.setColor(SELECTION_BG_COLOR);
			g2d.fillRect(0, 0, w, h);
		} else {
			int fillOpacity = element.getFillOpacity();
			if (fillOpacity > 0) {
				// The color comes from getRealFillColor with null, and its alpha is replaced by
				// the element's opacity.
				Color fillColor = getRealFillColor(element, null);
				Color realFillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillOpacity);
				g2d.setColor(realFillColor);			// 填充背景
				g2d.fillRect(0, 0, w, h);
			}
		}
		// Drawn last so the arrow sits on top of the background.
		g2d.drawImage(srcImage, 0, 0, null);			// 绘制原始图片
		g2d.dispose();
		return image;
	}
	
}
