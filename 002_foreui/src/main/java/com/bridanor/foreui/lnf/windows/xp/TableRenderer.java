/*
 * Paints a table element in an XP style, in layers: header image, selected-row highlight, cell
 * contents, grid lines, outer border, header separators, then an optional vertical scroll bar.
 * Each cell holds lines of string items. An item that matches
 * ContainerElement.EMBEDDED_ELEMENT_REG and resolves to an element on the owning plot is moved
 * into the cell and painted by its own renderer; the rest are drawn as text. Alternating row fills
 * come from fillElementBackground. Thumbnails paint a clone of the table shrunk to a fixed 100x60.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class TableRenderer extends BaseRenderer {

    private final Color LINE_COLOR = new Color(0xE1, 0xE1, 0xE1);
    private final Color BORDER_COLOR = new Color(0xA9, 0xA8, 0xA2);
    private final Color SELECTION_BG_COLOR = new Color(0x31, 0x6A, 0xC5);
    private final Color HEADER_SEPARATOR_COLOR = new Color(0xC7, 0xC5, 0xB2);
    
    /**
     * One scroll bar and renderer are shared by every table painted here; position and size are
     * overwritten before each use.
     */
    private static final ScrollBar SCROLLBAR = new ScrollBar();
    private static final ScrollBarRenderer SCROLLBAR_RENDERER = new ScrollBarRenderer();

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Table table = (Table) element;
        Plot plot = table.getOwnerPlot();
        
        Dimension sizes = new Dimension();
        // Only the dimensions filled in are used: width receives the column count and height the
        // row count.
        table.getTableStrings(sizes);
        int rowsCnt = sizes.height;
        int columnsCnt = sizes.width;
        
        // Indexed by column, so it needs at least columnsCnt entries.
        int[] columnWidths = table.getColumnWidths();
        
        int x = (int) table.getX();
        int y = (int) table.getY();
        int width = (int) table.getWidth();
        int height = (int) table.getHeight();
        Color prevColor = g.getColor();
        Font prevFont = g.getFont();
        Shape prevClip = g.getClip();
        
        g.setClip(getIntersectClip(prevClip, new Rectangle(x, y, width, height)));
        
        //draw header background
        if (table.isPaintHeader()) {
            Image img = getImageIcon("table_header_bg.png").getImage();
            // The header band is as tall as the real height of row 0, with a 3-pixel bottom inset
            // kept unstretched.
            drawImageWith9Grids(g, img, x, y, x + width, y + table.getRealRowHeight(0), new Insets(0, 0, 3, 0), true);
        }
        int rowStartY = 0;
        int selectedRowInd = table.getSelectedIndex();
        
        //draw cell background
        for (int row = 0, realRowHeight; rowStartY < height; row++, rowStartY += realRowHeight) {
            // This pass walks rows by accumulated height until the table height is passed, not by
            // rowsCnt. The highlight is inset by one pixel on each side.
            realRowHeight = table.getRealRowHeight(row);
            //draw selected row background
            if (row == selectedRowInd) {
                g.setColor(SELECTION_BG_COLOR);
                g.fillRect(x + 1, y + 1 + rowStartY, width - 2, realRowHeight - 2);
            }
        }
        
        //table font setting
        int fontStyle = Font.PLAIN;
        // Bold and italic are OR-ed into the style, so both can apply at once.
        if (table.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (table.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        String fontFamily = table.getFontName();
        // A missing font name falls back to the look-and-feel default.
        if (fontFamily == null) {
            fontFamily = WindowsXpLnf.getDefaultFontName();
        }
        Font tableFont = new Font(fontFamily, fontStyle, (int) table.getFontSize());
        // Underline is a font attribute, so it is added through deriveFont.
        if (table.isUnderline()) {
            Map attributes = new HashMap();
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            tableFont = tableFont.deriveFont(attributes);
        }
        g.setFont(tableFont);
        // Keeps the table-bounds clip so each cell clip is intersected with it and not with the
        // previous cell's clip.
        Shape fontClip = g.getClip();
        
        //draw text
        List cellAligns = table.getCellAlignments();
        // From here rowStartY is an absolute y, not an offset from the table top.
        rowStartY = y;
        int columnStartX;

        for (int row = 0; row < rowsCnt; row++) {
            // The selected row overrides this with white, whatever the state.
            if (table.getState() == 64) {
                g.setColor(WindowsXpLnf.getDisabledTextColor(table.getTextColor()));
            } else {
                g.setColor(table.getTextColor());
            }
            if (row == table.getSelectedIndex()) {
                g.setColor(Color.WHITE);
            }
            
            columnStartX = x;
            int realRowHeight = table.getRealRowHeight(row);
            
            for (int column = 0; column < columnsCnt; column++) {
                // Clipping to the cell stops text that overflows the column from drawing into its
                // neighbours.
                g.setClip(getIntersectClip(fontClip, new Rectangle(columnStartX, rowStartY, columnWidths[column], realRowHeight)));
                //calculate preferred cell size
                List blocks = table.getTableCellBlocks(row, column);
                Dimension cellSize = Table.calculatePreferredCellSize(table, blocks);
                //calculate cellStartX
                int cellStartX = 0;
                int delta = columnWidths[column] - cellSize.width;
                //if over half cell normal text margin remains, we use normal text margin
                //else, we use the remaining distance / 2
                Integer align = (Integer) ((List) cellAligns.get(row)).get(column);
                // A null per-cell alignment falls back to the table's horizontal alignment.
                if (align == null) {
                    align = table.getHorAlign();
                }
                // Example with column 100, cell 60 and margin 5: delta is 40, at least 2*5, so -1
                // starts at 5, 1 at 35 and 0 at 20. With delta 6, -1 starts at 3 and 1 at 37. Any
                // other value leaves 0.
                switch (align) {
                    case -1:
                        cellStartX = delta >= table.getTextMargin() * 2 ? table.getTextMargin() : (delta > 0 ? (delta / 2) : 0);
                        break;
                    case 0:
                        cellStartX = delta / 2;
                        break;
                    case 1:
                        cellStartX = delta >= table.getTextMargin() * 2 ? (columnWidths[column] - table.getTextMargin() - cellSize.width) : (columnWidths[column] - (delta > 0 ? (delta / 2) : 0) - cellSize.width);
                        break;
                }
                //calculate cellStartY
                int cellStartY = (realRowHeight - cellSize.height) / 2;
                //if the cell height not fits one line, we reset it to 0
                if (cellStartY < 0) {
                    // Content taller than the row is top-aligned and cut at the bottom by the cell
                    // clip.
                    cellStartY = 0;
                }
                
                // Grows by each line's height, stacking lines down the cell.
                int lineStartY = 0;
                
                for (Iterator lineIter = blocks.iterator(); lineIter.hasNext(); ) {
                    //calculate line size
                    List line = (List) lineIter.next();
                    int lineWidth = Table.calculatePreferredLineWidth(g, table, line);
                    int lineHeight = Table.calculatePreferredLineHeight(g, table, line);
                    //calculate line startX
                    //calculate alignment
                    int lineStartX = 0;
                    // Places each line inside the cell box: centred for 0, right-flush for 1, and
                    // at 0 for anything else.
                    switch (align) {
                        case 0:
                            lineStartX = (cellSize.width - lineWidth) / 2;
                            break;
                        case 1:
                            lineStartX = cellSize.width - lineWidth;
                            break;
                    }
                    
                    // Advances by each item's width so items on one line sit side by side.
                    int blockStartX = 0;
                    
                    for (Iterator strIter = line.iterator(); strIter.hasNext(); ) {
                        //if an item is a component identifier (used in formula),
                        //we should paint the component with renderer,
                        //otherwise we paint it with drawString
                        String item = (String) strIter.next();
                        // group(2) of a match is used as the id looked up on the plot.
                        Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(item);
                        // Without an owning plot, even items that match are drawn as plain text.
                        if (plot == null || ! matcher.matches()) {
                            //calculate block
                            Rectangle bounds = measureStringBounds(g, item).getBounds();
                            int blockHeight = bounds.height;
                            //calculate block startY
                            int blockStartY = (lineHeight - blockHeight) / 2;
                            //draw the rest
                            int stringStartX = columnStartX + cellStartX + lineStartX + blockStartX;
                            // Adds the row, cell, line and block offsets, plus the offset of the
                            // measured bounds from the baseline.
                            int stringStartY = rowStartY + cellStartY + lineStartY + blockStartY + (int) bounds.getY();
                            // The helper draws the underline only when the Java version check
                            // fails; otherwise the font's underline attribute does it.
                            if (table.isUnderline() && ! SwingHelper.isJava16OrLater()) {
                                SwingHelper.drawUnderlinedString(g, item, stringStartX, stringStartY);
                            } else {
                                g.drawString(item, stringStartX, stringStartY);
                            }
                            blockStartX += bounds.width;
                        } else {
                            //resolve this component into element
                            BaseElement e = plot.getElementById(matcher.group(2));
                            // An id with no element on the plot is skipped and adds no width to
                            // the line.
                            if (e != null) {
                                int targetWidth = (int) e.getWidth();
                                int blockWidth = targetWidth;
                                int blockHeight = (int) e.getHeight();

                                //calculate block startY
                                int blockStartY = (lineHeight - blockHeight) / 2;
                                //calculate blockStartX
                                int blockStartX2 = blockStartX;
                                //draw the rest
                                int blockRealX = columnStartX + cellStartX + lineStartX + blockStartX2;
                                int blockRealY = rowStartY + cellStartY + lineStartY + blockStartY;
                                // Moving the element changes its own stored position, so its
                                // renderer paints it inside this cell.
                                e.moveX(blockRealX);
                                e.moveY(blockRealY);
                                // The plot's look-and-feel name chooses the renderer, so embedded
                                // elements match the plot's style, not necessarily this one.
                                BaseRenderer renderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(e);
                                Graphics2D g2 = (Graphics2D) g;
                                Composite prevComposite = g2.getComposite();
                                // Hidden elements are drawn with the opacity percentage from the
                                // display.invisible.opacity setting; for example, 30 becomes alpha
                                // 0.3.
                                if (! e.isVisible()) {
                                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(SettingsDialog.getProperties().getProperty("display.invisible.opacity")) / 100.0f));
                                }
                                renderer.fillElementBackground(g, e);
                                renderer.paintElement(g, e);
                                //reset composite
                                g2.setComposite(prevComposite);
                                blockStartX += blockWidth;
                            }
                        }
                    }
                    
                    lineStartY += lineHeight;
                }
                // Columns lay out left to right by their fixed widths, whatever the content size.
                columnStartX += columnWidths[column];
            }
            // rowStartY advances by the real row height so the next row starts below this one.
            rowStartY += table.getRealRowHeight(row);
        }
        
        //draw grid, vertical and horizontal lines according to cell size
        g.setClip(fontClip);
        // Grid lines use the table-bounds clip, not a cell clip.
        g.setColor(LINE_COLOR);
        if (table.isPaintHorLines()) {
            // Continues past the data rows until the accumulated height reaches the table height,
            // using the default row height for rows beyond rowsCnt. Example: three rows of 20 in a
            // 100-tall table, with a default of 20, give lines at 20, 40, 60, 80 and 100, the last
            // on the clip's edge.
            for (int row = 0, rowStart = 0; row < rowsCnt - 1 || rowStart < height; row++) {
                rowStartY = y;
                if (row < rowsCnt) {
                    rowStart += table.getRealRowHeight(row);
                } else {
                    rowStart += table.getRowHeight();
                }
                g.drawLine(x, rowStartY + rowStart, x + width - 1, rowStartY + rowStart);
            }
        }
        if (table.isPaintVerLines()) {
            // A line follows each column except the last, whose right edge is the border.
            for (int column = 0, columnStart = 0; column < columnsCnt - 1; column++) {
                columnStart += columnWidths[column];
                g.drawLine(x + columnStart, y, x + columnStart, y + height - 1);
            }
        }
        
        //draw out border
        if (table.isPaintBorder()) {
            if (table.getState() == 64) {
                g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
            } else {
                g.setColor(BORDER_COLOR);
            }
            // Passing false draws the outline sunken.
            g.draw3DRect(x, y, width - 1, height - 1, false);
        }
        
        //draw header's separator line and white line
        if (table.isPaintHeader()) {
            // Each header divider has a grey separator with a white line one pixel to its right,
            // inset 4 pixels from the top and 5 from the bottom of row 0.
            for (int column = 0, columnStart = 0; column < columnsCnt - 1; column++) {
                columnStart += columnWidths[column];
                //draw white line
                g.setColor(Color.WHITE);
                g.drawLine(x + columnStart + 1, y + 4, x + columnStart + 1, y + table.getRealRowHeight(0) - 5);
                //draw separator line
                g.setColor(HEADER_SEPARATOR_COLOR);
                g.drawLine(x + columnStart, y + 4, x + columnStart, y + table.getRealRowHeight(0) - 5);
            }
        }
        
        // Font, color and clip are restored before the scroll bar, so it paints under the caller's
        // own clip.
        g.setFont(prevFont);
        g.setColor(prevColor);
        g.setClip(prevClip);
        
        //draw scrollbar if possible
        if (table.isScrollable()) {
            // updateSizeLimits runs before getThickness, which this order relies on. The bar then
            // fills the right edge below the header, if any.
            SCROLLBAR.setVertical(true);
            SCROLLBAR.updateSizeLimits();
            int thickness = SCROLLBAR.getThickness();
            SCROLLBAR.moveX(x + width - thickness);
            SCROLLBAR.moveY(y + (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
            SCROLLBAR.changeWidth(thickness);
            SCROLLBAR.changeHeight(height - (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
            SCROLLBAR_RENDERER.fillElementBackground(g, SCROLLBAR);
            SCROLLBAR_RENDERER.paintElement(g, SCROLLBAR);
        }
    }
    
    @Override
    public Dimension getThumbSize(BaseElement element) {
        // Every table thumbnail uses this fixed size.
        return new Dimension(100, 60);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // Cloning keeps the thumbnail's size, row height and font changes off the real table;
            // if cloning fails the error is logged and nothing is painted.
            Table table = (Table) element.clone();
            Dimension size = getThumbSize(table);
            table.changeWidth((int) size.width);
            table.changeHeight((int) size.height);
            table.setRowHeight(15);
            table.setFontSize(9.0f);
            paintElement(g, table);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }
    
    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        // Whites out a thumbnail-sized area at the element's position.
        int x = (int) element.getX();
        int y = (int) element.getY();
        Dimension size = getThumbSize(element);
        int width = (int) size.width;
        int height = (int) size.height;
        
        Color prevColor = g.getColor();
        
        g.setColor(Color.WHITE);
        g.fillRect(x, y, width, height);
        
        g.setColor(prevColor);
    }
    
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        // A fill opacity of 0 or less paints nothing.
        int fillOpacity = element.getFillOpacity();
        if (fillOpacity > 0) {
            Table table = (Table) element;
            int x = (int) table.getX();
            int y = (int) table.getY();
            int width = (int) table.getWidth();
            int height = (int) table.getHeight();
            Shape prevClip = g.getClip();
            g.setClip(getIntersectClip(prevClip, new Rectangle(x, y, width, height)));

            Color prevColor = g.getColor();
            Color fillColor = element.getFillColor();
            // The fill opacity becomes the alpha channel of the fill color.
            fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillOpacity);
            int rowStartY = 0;
            Color altBgColor = WindowsXpLnf.getAlternateRowBgColor(table.getAlternateRowBgColor(), table.getFillOpacity());
            
            // Stripes use the default row height, not the real row heights, and odd rows take the
            // alternate color. Example: a row height of 20 puts the first alternate stripe at
            // y+20.
            for (int row = 0; rowStartY < height; row++, rowStartY += table.getRowHeight()) {
                if (row % 2 == 1) {
                    //fill alternate row background
                    g.setColor(altBgColor);
                    g.fillRect(x, y + rowStartY, width, table.getRowHeight());
                } else {
                    g.setColor(fillColor);
                    g.fillRect(x, y + rowStartY, width, table.getRowHeight());
                }
            }

            g.setColor(prevColor);
            g.setClip(prevClip);
        }
    }
}
