/*
 * Paints a table: a header band, a selection mask, each cell's text with a per-cell or table-wide
 * alignment, elements embedded in cell text, optional horizontal and vertical rule images, a frame
 * and, when scrollable, a vertical scroll bar. Row positions add up getRealRowHeight values and
 * column positions add up getActualColumnWidths values. fillElementBackground paints alternating
 * fill and shade rows. paintThumb paints a resized clone through paintElement. Color, font and
 * clip are restored before the scroll bar is drawn, so the scroll bar is limited only by the
 * caller's clip.
 */
package com.bridanor.foreui.lnf.handdrawing;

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
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Row and column counts come from the dimension that getTableStrings fills: width is the column
 * count and height is the row count.
 */
public class TableRenderer extends BaseRenderer {

    private static final Color HEADER_COLOR = Color.LIGHT_GRAY;
    /**
     * The scroll bar and its renderer are static and shared by every table. Each paint repositions
     * and resizes the bar, so its geometry is whatever the last scrollable table set.
     */
    private static final ScrollBar SCROLLBAR = new ScrollBar();
    private static final ScrollBarRenderer SCROLLBAR_RENDERER = new ScrollBarRenderer();

    /**
     * 绘制Table
     *
     * @param g Graphics
     * @param e BaseElement
     */
    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Table table = (Table) e;
        Plot p = table.getOwnerPlot();

        Dimension rectDim = new Dimension();
        table.getTableStrings(rectDim);

        int rowCount = rectDim.height;
        int columnCount = rectDim.width;
        int[] columnWidths = table.getActualColumnWidths();

        int x = (int) table.getX();
        int y = (int) table.getY();
        int width = (int) table.getWidth();
        int height = (int) table.getHeight();

        //Graphic信息
        Color color = g.getColor();
        Font font = g.getFont();
        Shape clip = g.getClip();

        // Everything except the scroll bar is clipped to the table bounds intersected with the
        // caller's clip.
        g.setClip(getIntersectClip(clip, new Rectangle(x, y, width, height)));

	    //表头
        if (table.isPaintHeader()) {
            g.setColor(HEADER_COLOR);
            // The header band covers row 0, inset 3 px from the frame.
            g.fillRect(x + 3, y + 3, width - 7, table.getRealRowHeight(0) - 3);
        }

	    //选中时显示Mask
        int curY = 0;
        int selRow = table.getSelectedIndex();
        Image maskImgIcon = getImageIcon("mask.png").getImage();

        // This loop is bounded by the accumulated height rather than the row count, so it asks
        // getRealRowHeight for indexes past the data rows until the table is filled. A selected
        // index outside that range draws no mask.
        for (int row = 0; curY < height; row++) {
            int rowHeight = table.getRealRowHeight(row);
            if (row == selRow)
                drawImageWith9Grids(g, maskImgIcon, x + 1, y + 2 + curY, x + width - 2, y + curY + rowHeight, new Insets(5, 5, 5, 5), true);

            curY += rowHeight;
        }

	    //绘制文字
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
        Font textFont = new Font(fontName, style, (int) table.getFontSize());

        if (table.isUnderline()) {
            Map<TextAttribute, ?> fontAttributes = new HashMap<>();
            ((Map<TextAttribute, Object>) fontAttributes).put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            // Underlining is added as a TextAttribute on a derived font, which keeps the style and
            // size.
            textFont = textFont.deriveFont(fontAttributes);
        }
        g.setFont(textFont);
        // innerClip is the table's clip; each cell clip below intersects with it, and it is
        // restored after the text loops.
        Shape innerClip = g.getClip();

        // Alignments are indexed by row and then by column, and a null entry means the table-wide
        // horizontal alignment.
        List<List<Integer>> cellAligns = (List<List<Integer>>) table.getCellAlignments();
        int curRowY = y;
        for (int row = 0; row < rowCount; row++) {
            if (table.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(HandDrawingLnf.getDisabledTextColor(table.getTextColor()));
            } else {
                g.setColor(table.getTextColor());
            }
            int curColX = x;
            int realRowHeight = table.getRealRowHeight(row);

            //绘制文本项
            for (int column = 0; column < columnCount; column++) {
                // Each cell is clipped to its own column width and row height, so overflowing text
                // is cut at the cell edge.
                g.setClip(getIntersectClip(innerClip, new Rectangle(curColX, curRowY, columnWidths[column], realRowHeight)));
                //队列中每个元素都是List数组，处理换行的情况，每个单元格元素是一个四方形区域
                List<List<String>> cellBlocks = table.getTableCellBlocks(row, column);
                // Each inner list of cellBlocks is one visual line whose strings are laid out left
                // to right. cellDim is the preferred size of all lines together.
                Dimension cellDim = Table.calculatePreferredCellSize(table, cellBlocks);

                //文本的起始x坐标
                int textX = 0;
                //根据对齐方式，计算文本的起始x坐标
                int diffWidth = columnWidths[column] - cellDim.width;
                Integer align = cellAligns.get(row).get(column);
                //表格的全局默认对齐方式
                if (align == null) {
                    align = table.getHorAlign();
                }


                switch (align) {
                    // Left alignment (-1): with column 100, text 60 and margin 5, the slack of 40
                    // is at least 10, so textX is 5. A slack of 6 gives 3, and a slack of zero or
                    // less keeps textX at 0.
                    case -1:
                        //若剩余空间足够容纳两侧边距
                        if (diffWidth >= table.getTextMargin() * 2) {
                            textX = table.getTextMargin();
                        } else {
                            if (diffWidth > 0) {
                                textX = diffWidth / 2;
                            }
                        }
                        break;
                    case 0:
                        // Centre alignment (0): a negative slack makes textX negative, so wide
                        // text overflows both edges equally and is clipped.
                        textX = diffWidth / 2;
                        break;
                    case 1:
                        // Right alignment (1): with column 100, text 60 and margin 5, textX is 35.
                        // A slack of 6 gives 37, and zero or less aligns the text's right edge to
                        // the column's right edge.
                        if (diffWidth >= table.getTextMargin() * 2) {
                            textX = columnWidths[column] - table.getTextMargin() - cellDim.width;
                        } else {
                            if (diffWidth > 0) {
                                textX = columnWidths[column] - diffWidth / 2 - cellDim.width;
                            } else {
                                textX = columnWidths[column] - cellDim.width;
                            }
                        }
                        break;
                }

                // Vertical centring is clamped at 0, so a cell taller than its row is cut at the
                // bottom rather than at the top.
                int curLineY = (realRowHeight - cellDim.height) / 2;
                if (curLineY < 0) {
                    curLineY = 0;
                }

                for (List<String> cellBlockRows : cellBlocks) {
                    int cellLineStartX = 0;
                    int lineHeight = Table.calculatePreferredLineHeight(g, table, cellBlockRows);
                    int lineWidth = Table.calculatePreferredLineWidth(g, table, cellBlockRows);
                    // This is a second alignment within the cell block: each line is centred or
                    // right-aligned against the block's width, and left alignment or any other
                    // value leaves it at 0.
                    switch (align) {
                        //居中，单行的适配宽度保持居中
                        case 0:
                            cellLineStartX = (cellDim.width - lineWidth) / 2;
                            break;
                        case 1:
                            cellLineStartX = cellDim.width - lineWidth;
                            break;
                    }

                    int posX = 0;
                    for (String rowStr : cellBlockRows) {
                    	// A string that matches the embedded-element pattern and belongs to a
                    	// table with an owning plot is drawn as the element whose id is in group
                    	// 2; every other string is drawn as text.
                    	Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(rowStr);
                        //若匹配的不是内嵌的图元，则直接渲染内容
                        if (p == null || !m.matches()) {
                            //绘制当前行文字，并计算下一行的垂直间距
	                        //基于基线的字符串边界,如,y-2表示基线之上2的位置
	                        Rectangle rowStringBounds = measureStringBounds(g, rowStr).getBounds();
	                        // Each text fragment is centred vertically within its line's height.
	                        int curTextY = curLineY + (lineHeight - rowStringBounds.height) / 2;

	                        int baseX = curColX + textX + cellLineStartX + posX;
	                        int baseY = curRowY + curTextY + (int) rowStringBounds.getY();
	                        // On runtimes where PatchUtil reports no JRE 6 support, the underline
	                        // is drawn by PatchUtil instead of through the font attribute.
	                        if (table.isUnderline() && !PatchUtil.isJre6OrAbove()) {
	                            PatchUtil.drawStringWithUnderline(g, rowStr, baseX, baseY);
	                        } else {
	                            g.drawString(rowStr, baseX, baseY);
	                        }

	                        // posX advances by the measured width so that the next fragment on the
	                        // same line follows this one.
	                        posX += rowStringBounds.width;
                            //若是内嵌的图元，则需渲染它
                        } else {
                            // An id not found in the plot is skipped: nothing is drawn and posX
                            // does not advance.
                            BaseElement embedEle = p.getElementById(m.group(2));
                            if (embedEle != null) {
                                int eleWidth = (int) embedEle.getWidth();
                                int eleHeight = (int) embedEle.getHeight();
                                //内嵌的图元在当前行内垂直居中
                                int eleY = (lineHeight - eleHeight) / 2;

                                int baseX = curColX + textX + cellLineStartX + posX;
                                int baseY = curRowY + curLineY + eleY;

                                //设置内嵌图元起始坐标
                                embedEle.moveX(baseX);
                                embedEle.moveY(baseY);

                                // The embedded element is drawn by the renderer of the plot's look
                                // and feel for that element type.
                                BaseRenderer baseLnf = BaseLnf.getLnfByName(p.getLnfName()).getRenderer(embedEle);
                                Graphics2D g2d = (Graphics2D) g;
                                Composite originalComposite = g2d.getComposite();
                                // 处理隐藏图元的逻辑
                                if (!embedEle.isVisible()) {
                                    // Invisible embedded elements are drawn translucent, with the
                                    // setting read as a percentage; for example, 30 gives alpha
                                    // 0.3. A missing setting makes Float.parseFloat throw.
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                            Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100));
                                }
                                baseLnf.fillElementBackground(g, embedEle);
                                //调用渲染方法
                                baseLnf.paintElement(g, embedEle);
                                // 恢复透明度
                                g2d.setComposite(originalComposite);

                                posX += eleWidth;
                            }
                        }
                    }
                    //需向下移动到下一行
                    curLineY += lineHeight;
                }
                curColX += columnWidths[column];
            }
            curRowY += table.getRealRowHeight(row);
        }

        // The per-cell clip is dropped here so that the rules and the frame use the whole table
        // clip.
        g.setClip(innerClip);
	    //分行线
        if (table.isPaintHorLines()) {
            Image lineImgIcon = getImageIcon("hor_line_normal.png").getImage();
            int rowTotalHeight = 0;
            // The loop also continues while the total is below the table height, using the default
            // row height past the data rows. For example, 3 rows of 20 in a table 100 high draw
            // rules at 20, 40 and 60 from real heights, then at 80 and 100.
            for (int rowIndex = 0; rowIndex < rowCount - 1 || rowTotalHeight < height; rowIndex++) {
                if (rowIndex < rowCount) {
                    rowTotalHeight += table.getRealRowHeight(rowIndex);
                } else {
                    rowTotalHeight += table.getRowHeight();
                }
                g.drawImage(lineImgIcon, x, y + rowTotalHeight, width - 2, 2, null);
            }
        }

	    //分列线
        if (table.isPaintVerLines()) {
            Image lineImgIcon = getImageIcon("ver_line_normal.png").getImage();
            int colTotalWidth = 0;
            // Vertical rules are drawn only between columns, so no rule is drawn after the last
            // column.
            for (int colIndex = 0; colIndex < columnCount - 1; colIndex++) {
                colTotalWidth += columnWidths[colIndex];
                g.drawImage(lineImgIcon, x + colTotalWidth, y + 1, 2, height - 2, null);
            }
        }

	    //绘制边界
        if (table.isPaintBorder()) {
            //表格边界
            String imgName = (table.getState() == MultiStateElement.STATE_DISABLED) ? "rect_disabled.png" : "rect.png";
            Image imageIcon = getImageIcon(imgName).getImage();
            drawImageWith9Grids(g, imageIcon, x, y, x + width - 1, y + height - 1, new Insets(5, 5, 5, 5), true);
        }

	    //table中文字层级在上，因此需要及时还原Graphic
        g.setFont(font);
        g.setColor(color);
        g.setClip(clip);

        // 滚动条
        if (table.isScrollable()) {
            // updateSizeLimits runs before getThickness is read. The bar sits 2 px in from the
            // right and starts below the header row when a header is painted.
            SCROLLBAR.setVertical(true);
            SCROLLBAR.updateSizeLimits();
            int tableThickness = SCROLLBAR.getThickness();
            // 应靠右，同时是否需要区分是否有表头需要减去表头的高度区域
            SCROLLBAR.moveX(x + width - tableThickness - 2);
            SCROLLBAR.moveY(y + (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
            SCROLLBAR.changeWidth(tableThickness);
            SCROLLBAR.changeHeight(height - (table.isPaintHeader() ? table.getRealRowHeight(0) : 0) - 1);
            SCROLLBAR_RENDERER.fillElementBackground(g, SCROLLBAR);
            SCROLLBAR_RENDERER.paintElement(g, SCROLLBAR);
        }
    }

    @Override
    public Dimension getThumbSize(BaseElement e) {
        // The thumbnail size is fixed at 100 × 60 regardless of the element.
        return new Dimension(100, 60);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement e) {
        try {
            // A clone is resized so that the thumbnail settings (row height 15, font size 9) never
            // alter the real table; a clone failure is logged and nothing is painted.
            Table table = (Table) e.clone();
            Dimension size = getThumbSize(table);
            table.changeWidth(size.width);
            table.changeHeight(size.height);
            table.setRowHeight(15);
            table.setFontSize(9);
            paintElement(g, table);

        } catch (CloneNotSupportedException exp) {
            LOG.error(exp.getMessage(), exp);
        }
    }

    /**
     * 填充图元背景，隔行加shade色，每一行之间有间隙
     *
     * @param g Graphics
     * @param e BaseElement
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement e) {
        int opacity = e.getFillOpacity();
        // Fill opacity at or below zero skips all row fills.
        if (opacity > 0) {
            Table table = (Table) e;

            int x = (int) table.getX();
            int y = (int) table.getY();
            int width = (int) table.getWidth();
            int height = (int) table.getHeight();

            Shape clip = g.getClip();
            g.setClip(getIntersectClip(clip, new Rectangle(x, y, width, height)));

            Dimension rectDim = new Dimension();
            table.getTableStrings(rectDim);

            int rowCount = rectDim.height;
            //Graphics信息
            Color color = g.getColor();
            //绘制背景
            Color backColor = (e.getFillColor() instanceof Color) ? (Color) e.getFillColor() : Color.gray;
            Color newColor = new Color(backColor.getRed(), backColor.getGreen(), backColor.getBlue(), opacity);

            int curRowY = 0;
            //计算shade色的Color值,方法会根据根据颜色变更
            Color shadeColor = HandDrawingLnf.getAlternateRowBgColor(table.getAlternateRowBgColor(), table.getFillOpacity());

            //遍历所有行
            for (int rowIndex = 0; curRowY < height; rowIndex++) {
                int rowHeight = table.getRealRowHeight(rowIndex);
	            //第一行的顶部和最后一行的底部留出2像素区域，保证Shade完全不覆盖分行线
                int shadeTopY = (rowIndex == 0) ? 2 : 0;
                int shadeBtmY = (rowIndex == rowCount - 1) ? 2 : 0;
                // Odd rows get the shade color; even rows get the fill color with the fill opacity
                // as alpha.
                if (rowIndex % 2 == 1) {
                    g.setColor(shadeColor);
                    g.fillRect(x + 2, y + curRowY + shadeTopY, width - 4, (rowHeight - shadeTopY - shadeBtmY));
                } else {
                    g.setColor(newColor);
                    g.fillRect(x + 2, y + curRowY + shadeTopY, width - 4, (rowHeight - shadeTopY - shadeBtmY));
                }
                curRowY += rowHeight;
            }
            //Graphic信息
            g.setColor(color);
            g.setClip(clip);
        }
    }
}
