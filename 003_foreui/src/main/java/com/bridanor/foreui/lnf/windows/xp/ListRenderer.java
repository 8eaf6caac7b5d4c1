/*
 * Paints a list element as rows of an optional icon and text, each getRowHeight() tall from the
 * element's top, with the selected row highlighted and optional row lines and border.
 * fillElementBackground paints the alternating row stripes that this text sits on. paintThumb runs
 * paintElement on a shrunken clone. Both painting methods save the graphics state they change and
 * restore it at the end, so callers get the Graphics back unchanged.
 */
package com.bridanor.foreui.lnf.windows.xp;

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

/**
 * List的windows xp外观渲染器。
 */
public class ListRenderer extends BaseRenderer {
	
	/**
	 * Color of the horizontal row lines drawn when isPaintHorLines() is true.
	 */
	private final Color LINE_COLOR = Color.WHITE;
	private final Color BORDER_COLOR = new Color(169, 168, 162);					// 边框线颜色
	private final Color SELECTION_BG_COLOR = new Color(49, 106, 197);			// 选中背景色
	
	@Override
	public void paintElement(Graphics graphics, BaseElement element) {
		List list = (List)element;
		java.util.List<String> listStrings = list.getListStrings();
		int len = listStrings.size();
		int x = (int)list.getX();
		int y = (int)list.getY();
		int w = (int)list.getWidth();
		int h = (int)list.getHeight();
		int rawY = y;
		int rawH = h;
		Color colorBackup = graphics.getColor();
		Font fontBackup = graphics.getFont();
		Shape clipBackup = graphics.getClip();
		// All drawing is clipped to the element bounds intersected with the caller's clip, so rows
		// beyond the height and over-wide text are cut off.
		graphics.setClip(getIntersectClip(clipBackup, new Rectangle(x, y, w, h)));
		String fontName = list.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(list.getOwnerPlot());
		}
		graphics.setFont(new Font(fontName, Font.PLAIN, (int)list.getFontSize()));		// 设置字体，后面测量文字大小和绘制字符串会使用
		for (int i = 0;i < len; i++) {
			int curX = x;
			boolean selected = list.getSelectedIndex() == i;
			if (selected) {
				graphics.setColor(SELECTION_BG_COLOR);
				// The highlight is inset 3 pixels on every side of the row, so its height is
				// getRowHeight() - 6.
				graphics.fillRect(x + 3, y + 3, w - 6, list.getRowHeight() - 6);
				graphics.setColor(Color.WHITE);
			} else {
				graphics.setColor(list.getTextColor());
			}
			// This is checked after the selection branch, so a disabled list draws even the
			// selected row's text in the disabled color over the blue highlight.
			if (list.getState() == MultiStateElement.STATE_DISABLED) {
				graphics.setColor(WindowsXpLnf.getDisabledTextColor(list.getTextColor()));
			}
			String itemString = listStrings.get(i);
			String text = List.getPureText(itemString);
			ImageData iconImageData = list.getImageDataFromText(itemString);
			Rectangle2D bound = measureStringBounds(graphics, text);
			Dimension size = new Dimension((int)bound.getWidth(), (int)bound.getHeight());
			if (iconImageData != null) {
				size.width += iconImageData.getDisplayWidth();			// 加上图片的宽度
				size.width += list.getIconTextGap();			// 加上图片和文字之间的间隔
			}
			
			// 下面的步骤计算实际绘制时的位置
			curX = x + list.getTextMargin();
			// When the icon, the text and both margins don't fit, the block is centered and
			// clamped to the left edge. For example, w = 50, margin 4 and width 60 give x + (50 -
			// 60) / 2 = x - 5, which is clamped to x.
			if (w < size.width + list.getTextMargin()* 2) {			// 宽度不够，则居中
				curX = x + (w - size.width) / 2;
				if (curX < x) {
					curX = x;
				}
			}
			if (iconImageData != null) {
				graphics.drawImage(iconImageData.getDisplayImage(), curX, y + (list.getRowHeight() - iconImageData.getDisplayHeight()) / 2, null);
				curX = curX + iconImageData.getDisplayWidth() + list.getIconTextGap();
			}
			graphics.drawString(text, curX, y + (list.getRowHeight() - size.height) / 2 + (int)bound.getY());
			
			y = y + list.getRowHeight();			// 同行后移
		}
		// Reset so the lines and border start at the element's top rather than below the last row.
		y = rawY;
		
		if (list.isPaintHorLines()) {
			// 绘制横线，相当于表格线
			graphics.setColor(LINE_COLOR);
			int rowPos = list.getRowHeight();
			// Lines go at each multiple of the row height strictly inside the height, regardless
			// of item count. For example, h = 45 with rows of 15 gives lines at 15 and 30.
			while (rowPos < rawH) {
				graphics.drawLine(x, y + rowPos, x + w - 1, y + rowPos);
				rowPos += list.getRowHeight();			// 同行后移
			}
		}
		
		if (list.isPaintBorder()) {
			// 绘制边框
			if (list.getState() == MultiStateElement.STATE_DISABLED) {
				graphics.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
				graphics.drawRect(x, y, w - 1, h - 1);
			} else {
				graphics.setColor(BORDER_COLOR);
				graphics.draw3DRect(x, y, w - 1, h - 1, false);
			}
		}
		
		graphics.setFont(fontBackup);
		graphics.setColor(colorBackup);
		graphics.setClip(clipBackup);
	}

	
	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(60, 45);
	}
	
	@Override
	public void paintThumb(Graphics graphics, BaseElement element) {
		// 首先生成克隆对象
		try {
			// Works on a clone so the resizing, row height and font changes leave the real element
			// alone. If cloning fails, the error is logged and nothing is drawn.
			List list = (List)element.clone();
			Dimension size = getThumbSize(list);
			list.changeWidth(size.width);
			list.changeHeight(size.height);
			list.setRowHeight(15);				// 每一列的高度小一点
			list.setFontSize(9.0f);			// 字体小一点
			paintElement(graphics, list);
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}


	@Override
	public void fillThumbBackground(Graphics graphics, BaseElement element) {
		int x = (int)element.getX();
		int y = (int)element.getY();
		Dimension size = getThumbSize(element);
		int w = size.width;
		int h = size.height;
		Color colorBackup = graphics.getColor();		// 备份颜色
		graphics.setColor(Color.WHITE);
		graphics.fillRect(x, y, w, h);
		graphics.setColor(colorBackup);		// 恢复颜色
	}


	@Override
	public void fillElementBackground(Graphics graphics, BaseElement element) {
		int fillOpacity = element.getFillOpacity();
		if (fillOpacity > 0) {
			List list = (List)element;
			int x = (int)list.getX();
			int y = (int)list.getY();
			int w = (int)list.getWidth();
			int h = (int)list.getHeight();
			Shape clipBackup = graphics.getClip();
			graphics.setClip(getIntersectClip(clipBackup, new Rectangle(x, y, w, h)));
			Color colorBackup = graphics.getColor();
			Color fillColor = element.getFillColor() instanceof Color ? (Color)element.getFillColor() : Color.gray;
			Color realFillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillOpacity);
			int rowPos = 0;
			int rowNum = 0;
			Color altBgColor = WindowsXpLnf.getAlternateRowBgColor(list.getAlternateRowBgColor(), list.getFillOpacity());
			// Stripes cover the whole height regardless of item count, with even rows in the fill
			// color and odd rows in the alternate color. For example, h = 45 with rows of 15 gives
			// fill, alternate, fill, and a last stripe that overruns h is clipped.
			while (rowPos < h) {
				if (rowNum % 2 == 1) {
					graphics.setColor(altBgColor);			// 绘制交替行填充色
					graphics.fillRect(x, y + rowPos, w, list.getRowHeight());
				} else {
					graphics.setColor(realFillColor);			// 填充背景
					graphics.fillRect(x, y + rowPos, w, list.getRowHeight());
				}
				rowPos += list.getRowHeight();			// 同行后移
				rowNum++;
			}
			graphics.setColor(colorBackup);
			graphics.setClip(clipBackup);
		}
	}
	
}
