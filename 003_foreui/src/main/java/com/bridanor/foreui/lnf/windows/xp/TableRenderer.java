/*
 * Paints a table element in a Windows XP style. fillElementBackground lays down alternating row
 * stripes first, then paintElement draws the header image, the selected-row highlight, each cell's
 * text or embedded elements, grid lines, border, header separators and an optional vertical scroll
 * bar. Embedded elements are looked up in the owner plot by id, moved into their cell and painted
 * by the renderer of the plot's look and feel. The scroll bar and its renderer are static and
 * shared by every instance, so each paint reconfigures them before drawing. Thumbnails clone the
 * element, shrink it and reuse paintElement.
 */
package com.bridanor.foreui.lnf.windows.xp;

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
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 表格渲染器
 * 
 */
public class TableRenderer extends BaseRenderer {
	/*
	 * 表格线条的颜色
	 */
	private final Color LINE_COLOR = new Color(225, 225, 225);

	/*
	 * 表格边线的颜色
	 */
	private final Color BORDER_COLOR = new Color(169, 168, 162);

	/*
	 * 表格的被选中项背景色
	 */
	private final Color SELECTION_BG_COLOR = new Color(49, 106, 197);

	/*
	 * 表头分割线的颜色
	 */
	private final Color HEADER_SEPARATOR_COLOR = new Color(199, 197, 178);

	/*
	 * 滚动条，表格的滚动条使用和滚动条控件相同的对象
	 */
	private static final ScrollBar SCROLLBAR = new ScrollBar();

	/*
	 * 滚动条绘制器，表格的滚动条使用和滚动条控件相同的对象
	 */
	private static final ScrollBarRenderer SCROLLBAR_RENDERER = new ScrollBarRenderer();

	/**
	 * 绘制表格：表头、选中行背景、单元格内容（文字或内嵌元素）、表格线、边框、表头分割线和滚动条
	 * 
	 * @param g
	 *          图形上下文对象
	 * @param element
	 *          表格元素
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element) {
		// The element must be a Table; any other type fails here with a ClassCastException.
		Table table = (Table) element;
		Plot plot = table.getOwnerPlot();

		// 得到数据
		Dimension dim = new Dimension();
		// The call is used only for what it writes into dim: afterwards height is read as the row
		// count and width as the column count.
		table.getTableStrings(dim);
		int rows = dim.height;
		int cols = dim.width;
		int actualColumnWidths[] = table.getActualColumnWidths();
		int startX = (int) table.getX();
		int startY = (int) table.getY();
		int actualWidth = (int) table.getWidth();
		int actualHeight = (int) table.getHeight();

		/*
		 * 保存当前的画刷,并使用新的画刷
		 */
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();

		// 只绘制构件内容,不允许内容超出构件边界
		Shape old = g.getClip();
		// The clip is narrowed to the table bounds for all content drawing; the caller's clip in
		// old is put back near the end.
		g.setClip(getIntersectClip(old, new Rectangle(startX, startY, actualWidth, actualHeight)));

		// 绘制表头
		if (table.isPaintHeader()) {
			// The header band spans the full width and is as tall as row 0, so the first data row
			// is painted over it.
			drawImageWith9Grids(g, getImageIcon("table_header_bg.png").getImage(), startX, startY,
					startX + actualWidth, startY + table.getRealRowHeight(0), new Insets(0, 0, 3, 0), true);
		}

		// 绘制行背景
		int currentY = 0;
		int selectedRow = table.getSelectedIndex();
		// The loop is bounded by pixel height, not by the row count, so it keeps asking
		// getRealRowHeight for indices past the last data row until the table height is covered.
		// The highlight is inset by 1 px on every side of the row.
		for (int row = 0; currentY < actualHeight; ++row) {
			int currentRowHeight = table.getRealRowHeight(row);
			if (row == selectedRow) {
				g.setColor(SELECTION_BG_COLOR);
				g.fillRect(startX + 1, startY + 1 + currentY, actualWidth - 2, currentRowHeight - 2);
			}
			currentY += currentRowHeight;
		}

		// 组装字体
		int fontStyle = Font.PLAIN;
		if (table.isBold()) {
			fontStyle |= Font.BOLD;
		}
		if (table.isItalic()) {
			fontStyle |= Font.ITALIC;
		}
		String fontName = table.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(table.getOwnerPlot());
		}
		Font tableFont = new Font(fontName, fontStyle, (int) table.getFontSize());
		if (table.isUnderline()) {
			Map<TextAttribute, Object> fontAttributes = new HashMap<TextAttribute, Object>();
			fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			tableFont = tableFont.deriveFont(fontAttributes);
		}
		g.setFont(tableFont);

		// 绘制表格内容
		Shape tempClip = g.getClip();
		List<List<Integer>> alignsList = table.getCellAlignments();

		int rowY = startY;
		for (int currentRow = 0; currentRow < rows; ++currentRow) {
			// 设置文字颜色，禁用状态使用禁用色，选中行使用白色
			if (table.getState() == MultiStateElement.STATE_DISABLED) {
				g.setColor(WindowsXpLnf.getDisabledTextColor(table.getTextColor()));
			} else {
				g.setColor(table.getTextColor());
			}
			if (currentRow == table.getSelectedIndex()) {
				g.setColor(Color.WHITE);
			}

			int rowHeight = table.getRealRowHeight(currentRow);
			for (int currentCol = 0, currentX = startX; currentCol < cols; ++currentCol) {
				// 表格单元格区域裁剪
				Rectangle cellClip = new Rectangle(currentX, rowY, actualColumnWidths[currentCol], rowHeight);

				g.setClip(getIntersectClip(tempClip, cellClip));

				// 表格单元格内容定位
				List<List<String>> lines = table.getTableCellBlocks(currentRow, currentCol);
				// cellDimension is the preferred size of all the cell's lines as one block.
				Dimension cellDimension = Table.calculatePreferredCellSize(table, lines);

				// 根据单元格对齐方式计算内容位置
				int lines_x = 0; // 所有行的X坐标，水平偏移量
				int lines_y = 0; // 所有行的Y坐标，垂直偏移量

				// Spare horizontal space in the column; negative when the content is wider than
				// the column.
				int horCellOffset = actualColumnWidths[currentCol] - cellDimension.width;
				// The alignment list must hold an entry for every row and column; a null entry
				// falls back to the table's horizontal alignment.
				Integer align = alignsList.get(currentRow).get(currentCol);
				if (align == null) {
					align = table.getHorAlign();
				}

				// 水平位置计算
				switch (align) {
				case -1:
					if (horCellOffset < table.getTextMargin() * 2) {
						lines_x = 0 < horCellOffset ? horCellOffset / 2 : 0;
					} else {
						lines_x = table.getTextMargin();
					}
					break;
				case 0:
					lines_x = horCellOffset / 2;
					break;
				case 1:
					if (horCellOffset >= table.getTextMargin() * 2) {
						lines_x = actualColumnWidths[currentCol] - (table.getTextMargin() + cellDimension.width);
					} else {
						lines_x = actualColumnWidths[currentCol] - (0 < horCellOffset ? horCellOffset / 2 : 0)
								- cellDimension.width;
					}
					break;
				}

				// 垂直位置计算
				lines_y = (rowHeight - cellDimension.height) / 2;
				lines_y = 0 <= lines_y ? lines_y : 0;

				int vertOffset = 0;
				// Each line is a list of fragments; lines are stacked downwards by adding each
				// line's height to vertOffset.
				for (List<String> text : lines) {
					int textWidth = Table.calculatePreferredLineWidth(g, table, text);
					int textHeight = Table.calculatePreferredLineHeight(g, table, text);
					int ch_x = 0;

					// ch_x aligns each line inside the block width, so shorter lines follow the
					// same alignment as the block.
					switch (align) {
					case -1:
						ch_x = 0;
						break;
					case 0:
						ch_x = (cellDimension.width - textWidth) / 2;
						break;
					case 1:
						ch_x = cellDimension.width - textWidth;
						break;
					}

					int textOffsetX = 0;
					int textOffsetY = 0;
					// Fragments are laid left to right, with textOffsetX collecting the width of
					// everything already placed on the line.
					for (String str : text) {
						Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);

						// 如果文字是内嵌的UI元素
						if (null != plot && matcher.matches()) {
							BaseElement findedElement = plot.getElementById(matcher.group(2));

							if (findedElement == null)
								continue;

							int newWidth = (int) findedElement.getWidth();
							// Centres the embedded element vertically within the line height.
							textOffsetY = (textHeight - (int) findedElement.getHeight()) / 2;

							// moveX/moveY set the embedded element's own position, so its stored
							// location follows the cell on every paint.
							findedElement.moveX(currentX + lines_x + ch_x + textOffsetX);
							findedElement.moveY(rowY + lines_y + vertOffset + textOffsetY);

							BaseRenderer lnfFromPlot = BaseLnf.getLnfByName(plot.getLnfName())
									.getRenderer(findedElement);
							Graphics2D originGraphics = (Graphics2D) g;
							Composite originComposite = originGraphics.getComposite();

							// 不可见的元素以设置中的透明度绘制
							if (!(findedElement.isVisible())) {
								float alpha = Float.parseFloat(
										Settings.getProperties().getProperty("display.invisible.opacity"));
								originGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 100f));
							}
							lnfFromPlot.fillElementBackground(g, findedElement);
							lnfFromPlot.paintElement(g, findedElement);

							// The composite is restored so that later fragments and lines are
							// drawn opaque again.
							originGraphics.setComposite(originComposite);

							// 累加内嵌元素宽度
							textOffsetX += newWidth;
						} else {
							Rectangle bounds = measureStringBounds(g, str).getBounds();
							// ch_y centres the fragment's measured height within the line height.
							int ch_y = (textHeight - bounds.height) / 2;
							int txt_x = currentX + lines_x + ch_x + textOffsetX;
							int txt_y = rowY + lines_y + vertOffset + ch_y + (int) bounds.getY();
							// Underlined text is drawn directly on JRE 6 or newer; otherwise
							// PatchUtil draws the underline itself.
							if (!table.isUnderline() || PatchUtil.isJre6OrAbove()) {
								g.drawString(str, txt_x, txt_y);
							} else {
								PatchUtil.drawStringWithUnderline(g, str, txt_x, txt_y);
							}

							textOffsetX += bounds.width;
						}
					}
					vertOffset += textHeight;
				}

				currentX += actualColumnWidths[currentCol];
			}

			// 更新Y
			rowY += table.getRealRowHeight(currentRow);
		}

		/*
		 * 垂直方向的线条X坐标，水平方向的线条Y坐标
		 */
		g.setClip(tempClip);
		int offsetX = 0;
		int offsetY = 0;

		// 仅绘制行线
		g.setColor(LINE_COLOR);
		if (table.isPaintHorLines()) {
			// The loop runs while fewer than rows-1 lines are drawn or the offset is still inside
			// the table; past the data rows it steps by the default row height so empty space is
			// ruled too. Example: 2 rows of 20 px, row height 20, height 100 gives lines at 20,
			// 40, 60, 80 and 100, and the last one falls outside the clip.
			for (int i = 0; i < rows - 1 || offsetY < actualHeight; ++i) {
				if (i < rows) {
					offsetY += table.getRealRowHeight(i);
				} else {
					offsetY += table.getRowHeight();
				}
				g.drawLine(startX, startY + offsetY, startX + actualWidth - 1, startY + offsetY);
			}
		}

		if (table.isPaintVerLines()) {
			// 仅绘制列线
			for (int i = 0; i < cols - 1; ++i) {
				offsetX += actualColumnWidths[i];
				g.drawLine(startX + offsetX, startY, startX + offsetX, startY + actualHeight - 1);
			}
		}

		// 绘制边线，使用比线更加深的颜色
		if (table.isPaintBorder()) {
			if (table.getState() == MultiStateElement.STATE_DISABLED) {
				g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
			} else {
				g.setColor(BORDER_COLOR);
			}
			// draw3DRect with raised=false gives the border a sunken look.
			g.draw3DRect(startX, startY, actualWidth - 1, actualHeight - 1, false);
		}

		// 绘制表头分割线
		if (table.isPaintHeader()) {
			offsetX = 0;
			for (int i = 0; i < cols - 1; ++i) {
				offsetX += actualColumnWidths[i];

				g.setColor(Color.WHITE);
				g.drawLine(startX + offsetX + 1, startY + 4, startX + offsetX + 1,
						startY + table.getRealRowHeight(0) - 5);
				g.setColor(HEADER_SEPARATOR_COLOR);
				g.drawLine(startX + offsetX, startY + 4, startX + offsetX, startY + table.getRealRowHeight(0) - 5);
			}
		}

		/*
		 * 恢复之前的颜色，字体和裁剪矩形
		 */
		g.setFont(oldFont);
		g.setColor(oldColor);
		g.setClip(old);

		// 绘制滚动条，在恢复裁剪区域之后绘制
		if (table.isScrollable()) {
			// The shared scroll bar is configured in full on each paint: orientation, size limits,
			// then thickness, position on the right edge below the header, and size. Example: a
			// table 200 px tall with a 24 px header gets a bar at y+24 that is 176 px tall.
			SCROLLBAR.setVertical(true);
			SCROLLBAR.updateSizeLimits();
			int thickness = SCROLLBAR.getThickness();

			SCROLLBAR.moveX(startX + actualWidth - thickness);
			SCROLLBAR.moveY(startY + (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));

			// 设置滚动条的宽度和高度，宽度等于滚动条厚度，高度等于控件高度，如果使用表头，还要扣除表头占用的
			SCROLLBAR.changeWidth(thickness);
			SCROLLBAR
					.changeHeight(actualHeight - (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));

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
			// The clone is resized and restyled so the real element keeps its own size, row height
			// and font; if cloning fails the error is logged and nothing is drawn.
			Table thumbElement = (Table) element.clone();

			Dimension size = getThumbSize(thumbElement);
			thumbElement.changeWidth(size.width);
			thumbElement.changeHeight(size.height);

			thumbElement.setRowHeight(15);
			thumbElement.setFontSize(9f);
			paintElement(g, thumbElement);
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	public void fillThumbBackground(Graphics g, BaseElement element) {
		// Fills a white rectangle of thumbnail size at the element's position, restoring the
		// previous colour afterwards.
		int x = (int) element.getX();
		int y = (int) element.getY();
		Dimension dim = getThumbSize(element);
		int width = dim.width;
		int height = dim.height;

		Color orginalColor = g.getColor();
		g.setColor(Color.WHITE);
		g.fillRect(x, y, width, height);
		g.setColor(orginalColor);
	}

	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
		// Nothing is filled at opacity 0 or below; the value becomes the alpha component of a
		// Color, which throws IllegalArgumentException above 255.
		int fillOpacity = element.getFillOpacity();
		if (fillOpacity > 0) {
			Table table = (Table) element;

			/*
			 * 使用绘制元素的环境
			 */
			int startX = (int) table.getX();
			int startY = (int) table.getY();
			int actualWidth = (int) table.getWidth();
			int actualHeight = (int) table.getHeight();

			/*
			 * 对AWT，需要裁剪图像区域
			 */
			Shape oldClip = g.getClip();
			g.setClip(getIntersectClip(oldClip, new Rectangle(startX, startY, actualWidth, actualHeight)));

			// 填充背景颜色
			Color originColor = g.getColor();
			Color bgColor = null;
			// A fill that is not a plain Color falls back to gray.
			if (element.getFillColor() instanceof Color) {
				bgColor = (Color) element.getFillColor();
			} else {
				bgColor = Color.gray;
			}
			bgColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), fillOpacity);

			int i = 0;
			int currentY = 0;
			Color alternateRowBgColor = WindowsXpLnf.getAlternateRowBgColor(table.getAlternateRowBgColor(),
					table.getFillOpacity());
			// Stripes cover the whole table height, past the data rows too: even rows use the fill
			// colour and odd rows use the alternate colour.
			while (currentY < actualHeight) {
				int currentRowHeight = table.getRealRowHeight(i);
				if (i % 2 == 1) {
					g.setColor(alternateRowBgColor);
					g.fillRect(startX, startY + currentY, actualWidth, currentRowHeight);
				} else {
					g.setColor(bgColor);
					g.fillRect(startX, startY + currentY, actualWidth, currentRowHeight);
				}
				currentY += currentRowHeight;
				++i;
			}

			// 恢复颜色，裁剪区域
			g.setColor(originColor);

			/*
			 * 对awt，恢复原先的裁剪区域
			 */
			g.setClip(oldClip);
		}
	}
}
