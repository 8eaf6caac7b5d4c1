/*
 * Paints a Table element in a Mac OS X style, in layers: a header background image, alternate-row
 * stripes and a gradient bar for the selected row, then each cell's text and embedded elements,
 * then column separators, a border and an optional vertical scroll bar. Every layer uses the same
 * layout data from the Table: column widths from getActualColumnWidths and per-row heights from
 * getRealRowHeight. The caller's color, font and clip are saved at the start and restored before
 * the scroll bar is drawn. paintThumb reuses paintElement on a shrunken clone of the table.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class TableRenderer extends BaseRenderer {
	//单元格之间分隔线的颜色
	private final Color LINE_COLOR = new Color(192, 192, 192);
	//上边框线颜色
	private final Color BORDER_COLOR_TOP = new Color(124, 124, 124);
	//两边边框线颜色
	private final Color BORDER_COLOR_SIDE = new Color(195, 195, 195);
	//下边框线颜色
	private final Color BORDER_COLOR_BOTTOM = new Color(221, 221, 221);

	/**
	 * Top and bottom colors of the vertical gradient that fills the selected row.
	 */
	private static final Color SELECTION_BG_COLOR_FROM = new Color(81, 112, 246);
	private static final Color SELECTION_BG_COLOR_TO = new Color(14, 55, 231);

	/**
	 * One scroll bar model and renderer are shared by every instance; paintElement repositions and
	 * resizes the model on each call, so its geometry only ever reflects the table currently being
	 * painted.
	 */
	private static final ScrollBar SCROLLBAR = new ScrollBar();
	private static final ScrollBarRenderer SCROLLBAR_RENDERER = new ScrollBarRenderer();

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		Table table = (Table)element;
		//获取所属绘制对象
		Plot plot = table.getOwnerPlot();

		// getTableStrings reports the grid size through dim: width carries the column count and
		// height carries the row count.
		Dimension dim = new Dimension();
		table.getTableStrings(dim);
		int rowsCount = dim.height;
		int colsCount = dim.width;
		int[] actualColWidth = table.getActualColumnWidths();
		final int x = (int)table.getX();
		final int y = (int)table.getY();
		final int width = (int)table.getWidth();
		final int height = (int)table.getHeight();
		//--------------- 保存原来的画笔颜色、字体、剪切区域 ---------------//
		Color tmpColor = g.getColor();
		Font tmpFont = g.getFont();
		Shape tmpClip = g.getClip();
		//设置剪切区域
		Shape newClip = getIntersectClip(tmpClip, new Rectangle(x, y, width, height));
		g.setClip(newClip);
		//绘制表格标题背景图--用表格第一个cell的高度
		if (table.isPaintHeader()) {
			// The header image is stretched over the first row's real height plus one pixel, and
			// the 1-pixel insets keep its edges from stretching.
			drawImageWith9Grids(
					g,
					getImageIcon("table_header_bg.png").getImage(),
					x,
					y,
					x + width,
					y + table.getRealRowHeight(0) + 1,
					new Insets(1, 1, 1, 1),
					true);
		}
		//绘制零斑马纹,还有绘制选中的背景色
		int rtop = 0;
		int selectedIndex = table.getSelectedIndex();
		Color alternateColor = MacOsXLnf.getAlternateRowBgColor(table.getAlternateRowBgColor(), table.getFillOpacity());
		// The loop stops on accumulated height, not on row count, so stripes continue below the
		// last data row to fill the whole table. For example, with height 100 and rows of 20, rows
		// 0 to 4 are visited and rows 1 and 3 are striped. It relies on getRealRowHeight being
		// positive for every index, including indexes past the data.
		for (int rowIndex = 0; rtop < height; rowIndex++) {
			//行高取当前行的实际高度
			int curNewRowHeight = table.getRealRowHeight(rowIndex);
			if (rowIndex % 2 == 1) {
				g.setColor(alternateColor);
				g.fillRect(x, y + rtop, width, curNewRowHeight);
			}
			if (rowIndex == selectedIndex) {
				// The gradient's end points come from the nominal getRowHeight, while the fill
				// uses the accumulated rtop and the real row height.
				GradientPaint paint = new GradientPaint(
						x,
						y + rowIndex * table.getRowHeight(),
						SELECTION_BG_COLOR_FROM,
						x,
						y + rowIndex * table.getRowHeight() + table.getRowHeight(),
						SELECTION_BG_COLOR_TO);
				// The paint is restored so the gradient does not carry over into the later
				// drawing.
				Graphics2D g2d = (Graphics2D)g;
				Paint oldPaint = g2d.getPaint();
				g2d.setPaint(paint);
				g2d.fillRect(x, y + rtop, width, curNewRowHeight);
				g2d.setPaint(oldPaint);
			}
			rtop += curNewRowHeight;
		}
		//--------------- 准备字体 ---------------//
		int style = Font.PLAIN;
		if (table.isBold()) {
			style |= Font.BOLD;
		}
		if (table.isItalic()) {
			style |= Font.ITALIC;
		}
		String fontName = table.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(table.getOwnerPlot());
		}
		Font actFont = new Font(fontName, style, (int)table.getFontSize());
		if (table.isUnderline()) {
			Map<TextAttribute, Object> fontAttributes = new HashMap<TextAttribute, Object>();
			fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			actFont  = actFont.deriveFont(fontAttributes);
		}
		//--------------- 绘制文字 ---------------//
		g.setFont(actFont);
		// Each cell's clip is intersected with this table-level clip rather than with the previous
		// cell's clip, because the clip on g is replaced for every cell.
		Shape tmpClip2 = g.getClip();		//为绘制每一格cell的任意子项准备
		List<List<Integer>> cellAlignments = table.getCellAlignments();
		int top = y;						//绘制时y轴偏移量
		for (int row = 0; row < rowsCount; row++) {
			// The text color is chosen per row; the selected row overrides it with white so the
			// text stands out against the gradient.
			if (table.getState() == MultiStateElement.STATE_DISABLED) {
				g.setColor(MacOsXLnf.getDisabledTextColor(table.getTextColor()));
			} else {
				g.setColor(table.getTextColor());
			}
			if (row == table.getSelectedIndex()) {
				g.setColor(Color.WHITE);
			}
			int left = x;					//绘制时x轴偏移量
			int nowRowHeight = table.getRealRowHeight(row);
			for (int col = 0; col < colsCount; col++) {
				//无论如何,剪切区域为cell的尺寸
				Shape newClip2 = getIntersectClip(tmpClip2, new Rectangle(left, top, actualColWidth[col], nowRowHeight));
				g.setClip(newClip2);
				List<List<String>> strBlocks = table.getTableCellBlocks(row, col);
				//单元格内容的首选尺寸
				Dimension cellDim = Table.calculatePreferredCellSize(table, strBlocks);
				int startX = 0;
				int surplus = actualColWidth[col] - cellDim.width;
				// A cell's own alignment wins, and null falls back to the table's horizontal
				// alignment. In the switch, -1 aligns left, 0 centers and 1 aligns right; any
				// other value leaves startX at 0.
				Integer align = cellAlignments.get(row).get(col);
				if (align == null) {
					align = table.getHorAlign();
				}
				switch (align) {
				case -1:
					// For example, with a column 100 wide, content 60 wide and a margin of 5,
					// surplus is 40, which is at least 10, so startX is 5. With content 96 wide,
					// surplus 4 gives startX 2. Content wider than the column starts at 0.
					if (surplus >= table.getTextMargin() * 2 ) {
						startX = table.getTextMargin();
					} else {
						startX = surplus > 0 ? surplus / 2 : 0;
					}
					break;
				case 0:
					//需要在文字宽度的基础上调整
					startX = surplus / 2;
					break;
				case 1:
					// For example, with a column of 100, content of 60 and a margin of 5, startX
					// is 35, which leaves 5 pixels on the right.
					if (surplus >= table.getTextMargin() * 2 ) {
						startX = actualColWidth[col] - table.getTextMargin() - cellDim.width;
					} else {
						startX = actualColWidth[col] - (surplus > 0 ? surplus / 2 : 0) - cellDim.width;
					}
					break;
				}
				//垂直居中
				int startY = (nowRowHeight - cellDim.height) / 2;
				if (startY < 0) {
					startY = 0;
				}
				// bstartY accumulates the heights of the blocks already drawn, so the blocks in a
				// cell stack downward.
				int bstartY = 0;
				//一个单元格可以以多个块状叠加
				for(List<String> block : strBlocks) {
					int itemWidth = Table.calculatePreferredLineWidth(g, table, block);
					int itemHeight = Table.calculatePreferredLineHeight(g, table, block);
					int offsetItemStartX = 0;
					// Each block is aligned within the cell's content width; left alignment keeps
					// the offset at 0.
					switch (align) {
					case 0:
						offsetItemStartX = (cellDim.width - itemWidth) / 2;
						break;
					case 1:
						offsetItemStartX = cellDim.width - itemWidth;
						break;
					}
					// The pieces of one block are laid out left to right, and lineXOffset advances
					// by each piece's width.
					int lineXOffset = 0;
					for(String str : block) {
						//有内嵌元素需要绘制的
						Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
						if (plot != null && matcher.matches()) {
							BaseElement embeddedElement = plot.getElementById(matcher.group(2));
							if (embeddedElement != null) {
								final int embeddedElementWidth = (int)embeddedElement.getWidth();
								//垂直居中
								final int vOffset = (itemHeight - (int)embeddedElement.getHeight()) / 2;
								final int startDrawX = left + startX + offsetItemStartX + lineXOffset;
								final int startDrawY = top + startY + bstartY + vOffset;
								// Moving the element stores the new position on it before its
								// renderer paints it there.
								embeddedElement.moveX(startDrawX);
								embeddedElement.moveY(startDrawY);
								// The renderer comes from the plot's look and feel, which may
								// differ from this one.
								BaseRenderer renderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(embeddedElement);
								Graphics2D g2d = (Graphics2D)g;
								Composite oldComposite = g2d.getComposite();
								// An invisible element is still drawn, but translucent at the
								// percentage given by display.invisible.opacity; for example, 30
								// gives an alpha of 0.3.
								if (!embeddedElement.isVisible()) {
									g2d.setComposite(
											AlphaComposite.getInstance(
													AlphaComposite.SRC_OVER,
													Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100F));
								}
								renderer.fillElementBackground(g, embeddedElement);
								renderer.paintElement(g, embeddedElement);
								g2d.setComposite(oldComposite);
								lineXOffset += embeddedElementWidth;
							}
						} else {
							//常规字符串
							Rectangle strRect = measureStringBounds(g, str).getBounds();
							int vOffset = (itemHeight - strRect.height) / 2;
							int startDrawX = left + startX + offsetItemStartX + lineXOffset;
							// drawString takes a baseline, so the y offset of the measured bounds
							// is added to the top-based position.
							int startDrawY = top + startY + bstartY + vOffset + (int)strRect.getY();
							if (table.isUnderline() && !PatchUtil.isJre6OrAbove()) {
								//JDK6之前需要自己绘制下划线
								PatchUtil.drawStringWithUnderline(g, str, startDrawX, startDrawY);
							} else {
								g.drawString(str, startDrawX, startDrawY);
							}
							lineXOffset += strRect.width;
						}
					}
					bstartY += itemHeight;
				}
				left += actualColWidth[col];
			}
			top += table.getRealRowHeight(row);
		}
		// The table-level clip is restored so that the separators and the border are not confined
		// to the last cell.
		g.setClip(tmpClip2);		//重置剪切区域
		//--------------- 绘制竖线 ---------------//
		if (table.isPaintVerLines()) {
			g.setColor(LINE_COLOR);
			int rleft = 0;
			// Draws colsCount - 1 separators, one after each column except the last, each spanning
			// the table's full height.
			for (int col = 0; col < colsCount - 1; col++) {
				rleft += actualColWidth[col];
				g.drawLine(x + rleft, y, x + rleft, y + height - 1);
			}
		}
		//--------------- 绘制边框 ---------------//
		if (table.isPaintBorder()) {
			g.setColor(BORDER_COLOR_TOP);
			g.drawLine(x, y, x + width - 1, y);
			g.setColor(BORDER_COLOR_SIDE);
			g.drawLine(x, y, x, y + height - 1);
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
			g.setColor(BORDER_COLOR_BOTTOM);
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		}
		//--------------- 恢复原始画笔字体和剪切区域 ---------------//
		g.setFont(tmpFont);
		g.setColor(tmpColor);
		g.setClip(tmpClip);
		// The scroll bar starts below the header row when a header is painted. For example, with a
		// header row of 20 and a table height of 100, it sits at y + 20 and is 80 tall.
		if (table.isScrollable()) {
			//绘制滚动条
			SCROLLBAR.setVertical(true);
			SCROLLBAR.updateSizeLimits();
			int scrollbarThickness = SCROLLBAR.getThickness();
			SCROLLBAR.moveX(x + width - scrollbarThickness);
			SCROLLBAR.moveY(y + (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
			SCROLLBAR.changeWidth(scrollbarThickness);
			SCROLLBAR.changeHeight(height - (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
			SCROLLBAR_RENDERER.fillElementBackground(g, SCROLLBAR);
			SCROLLBAR_RENDERER.paintElement(g, SCROLLBAR);
		}
	}

	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(100, 60);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement element) {
		try {
			// Working on a clone keeps the thumbnail sizing off the real element; if cloning
			// fails, the error is only logged and nothing is painted.
			Table table = (Table)element.clone();
			Dimension thumbSize = getThumbSize(table);
			table.changeWidth(thumbSize.width);
			table.changeHeight(thumbSize.height);
			table.setRowHeight(15);
			table.setFontSize(9F);
			paintElement(g, table);
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	public void fillThumbBackground(Graphics g, BaseElement element) {
		// Fills a white rectangle the size of the thumbnail at the element's position, then
		// restores the caller's color.
		final int x = (int)element.getX();
		final int y = (int)element.getY();
		Dimension thumbSize = getThumbSize(element);
		final int width = thumbSize.width;
		final int height = thumbSize.height;
		Color tmpColor = g.getColor();
		g.setColor(Color.WHITE);
		g.fillRect(x, y, width, height);
		g.setColor(tmpColor);
	}
}
