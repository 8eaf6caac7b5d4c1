/*
 * Paints a table element in a Windows 7 look: header background, selection highlight, cell text
 * and embedded elements, grid lines, border, header separators and an optional vertical scrollbar.
 * paintElement changes the graphics clip, font and color as it goes, then restores all three
 * before drawing the scrollbar. fillElementBackground draws the alternating row stripes
 * separately, so callers invoke it before paintElement. The thumbnail methods clone the table,
 * shrink it to a fixed size and reuse paintElement. One static ScrollBar and renderer are shared
 * by every table and are repositioned on each scrollable paint.
 */
package com.bridanor.foreui.lnf.windows7;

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

public class TableRenderer extends BaseRenderer {
    private final Color LINE_COLOR   = new Color(0xE1, 0xE1, 0xE1);
    private final Color HEADER_SEPARATOR_COLOR = new Color(0xC7, 0xC5, 0xB2);
    private final Color BORDER_COLOR = new Color(0xA9, 0xA8, 0xA2);

    /**
     * Shared by all tables; its orientation, position and size are reset on every scrollable paint
     * before drawing, so no geometry from a previous table is reused.
     */
    private static final ScrollBar SCROLLBAR = new ScrollBar();
    private static final ScrollBarRenderer SCROLLBAR_RENDERER = new ScrollBarRenderer();

    @Override
    public void paintElement(Graphics g, BaseElement elem) {
        Table table = (Table) elem;
        Plot ownerPlot = table.getOwnerPlot();
        Dimension dim = new Dimension();

        // fills dim with the column count (width) and row count (height)
        table.getTableStrings(dim);
        // dim.width is the column count and dim.height the row count; colWidth is indexed by
        // column and must have at least nCols entries.
        int nRows = dim.height;
        int nCols = dim.width;
        int[] colWidth = table.getActualColumnWidths();

        int x = (int)table.getX();
        int y = (int)table.getY();
        int w = (int)table.getWidth();
        int h = (int)table.getHeight();

        Color saveColor = g.getColor();
        Font saveFont = g.getFont();
        Shape saveClip = g.getClip();
        // The clip is limited to the table bounds so nothing spills outside; saveClip is put back
        // near the end.
        g.setClip(getIntersectClip(saveClip, new Rectangle(x, y, w, h)));

        if (table.isPaintHeader()) {
            // The header image is stretched across the full width and the height of row 0.
            drawImageWith9Grids(g, getImageIcon("table_header_bg.png").getImage(), x, y, x + w, y + table.getRealRowHeight(0), new Insets(0, 0, 3, 0), true);
        }

        int yy = 0;
        int selectedIndex = table.getSelectedIndex();
        // The loop stops on accumulated height, not on row count, so it asks for row heights past
        // the data rows until the table is filled; it relies on each row height being positive to
        // end.
        for (int i = 0; yy < h; i++) {
            int realRowHeight = table.getRealRowHeight(i);
            if (i == selectedIndex) {
                // The selection image is inset 2 px on each side and ends 1 px above the next row:
                // a row at yy=20 of height 20 spans y+22 to y+39.
                drawImageWith9Grids(g, getImageIcon("table_selection.png").getImage(), x + 2, y + 2 + yy, x + w - 2, y + 2 + yy + realRowHeight - 3, new Insets(2, 2, 2, 2), true);
            }
            yy += realRowHeight;
        }

        int fontStyle = Font.PLAIN;
        if (table.isBold())
            fontStyle |= Font.BOLD;
        if (table.isItalic())
            fontStyle |= Font.ITALIC;

        String fontName = table.getFontName();
        if (fontName == null)
            fontName = BaseLnf.getDefaultFontNameByPlot(table.getOwnerPlot());

        // The float font size is truncated, so 9.5 becomes 9. Underline is not a Font style
        // constant, so it is added through a TextAttribute.
        Font font = new Font(fontName, fontStyle, (int) table.getFontSize());
        if (table.isUnderline()) {
            Map<TextAttribute, Object> attributes = new HashMap<>();
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            font = font.deriveFont(attributes);
        }

        g.setFont(font);
        // This is the table-bounded clip; each cell clip below is intersected with it, not with
        // the caller's clip.
        Shape origClip = g.getClip();
        List<List<Integer>> cellAligments = table.getCellAlignments();


        int yTop = y;
        for (int ir = 0; ir < nRows; ir++) {
            // state 64: disabled
            if (table.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(Windows7Lnf.getDisabledTextColor(table.getTextColor()));
            } else {
                g.setColor(table.getTextColor());
            }

            int xLeft = x;
            int realRowHeight = table.getRealRowHeight(ir);
            for (int ic = 0; ic < nCols; ic++) {
                // Each cell is clipped to its column width and row height, so overflowing text or
                // embedded elements are cut at the cell edge.
                g.setClip(getIntersectClip(origClip, new Rectangle(xLeft, yTop, colWidth[ic], realRowHeight)));
                List<List<String>> cellBlocks = table.getTableCellBlocks(ir, ic);

                Dimension preferredSize = Table.calculatePreferredCellSize(table, cellBlocks);
                int preferWidth = preferredSize.width;
                int xLeftShift = 0;
                // delta is the spare horizontal space and goes negative when the content is wider
                // than the column.
                int delta = colWidth[ic] - preferWidth;

                // A non-null per-cell alignment overrides the table-wide one; cellAligments must
                // hold an entry for every row and column.
                Integer cellHorAlign = cellAligments.get(ir).get(ic);
                if (cellHorAlign == null)
                    cellHorAlign = table.getHorAlign();
                // -1: left, 0: center, 1: right
                switch (cellHorAlign) {
                    case -1:
                        // With margin 4 and column 100: content 90 gives delta 10 >= 8, so shift
                        // 4; content 95 gives delta 5, so shift 2; content 110 gives shift 0, and
                        // the excess is clipped on the right.
                        xLeftShift = delta >= (table.getTextMargin() * 2) ? table.getTextMargin() : delta > 0 ? delta / 2 : 0;
                        break;
                    case 1:
                        // Mirrors the left case: column 100 and margin 4 give shift 6 for content
                        // 90, 3 for content 95, and -10 for content 110, so the overflow is
                        // clipped on the left.
                        xLeftShift = delta >= (table.getTextMargin() * 2) ?
                                colWidth[ic] - table.getTextMargin() - preferWidth :
                                colWidth[ic] - (delta > 0 ? delta / 2 : 0) - preferWidth;
                        break;
                    case 0:
                        // Centering allows a negative shift, so content that is too wide is
                        // clipped equally on both sides; delta -10 gives -5.
                        xLeftShift = delta / 2;
                        break;
                }

                int preferHeight = preferredSize.height;
                // Vertical centering is clamped at 0, so content taller than the row stays
                // top-aligned and is clipped at the bottom.
                int yTopShift = (realRowHeight - preferHeight) / 2;
                if (yTopShift < 0)
                    yTopShift = 0;
                int lineYTopShift = 0;

                for (List<String> line : cellBlocks) {
                    int lineWidth = Table.calculatePreferredLineWidth(g, table, line);
                    int preferLineHeight = Table.calculatePreferredLineHeight(g, table, line);

                    int lineXLeftShift = 0;
                    // Each line is aligned again inside the cell block's preferred width, so lines
                    // of different widths in one cell keep the cell's alignment.
                    switch (cellHorAlign) {
                        case -1:
                            break;
                        case 1:
                            lineXLeftShift = preferredSize.width - lineWidth;
                            break;
                        case 0:
                            lineXLeftShift = (preferredSize.width - lineWidth) / 2;
                            break;
                    }

                    int xLeftSub = 0;
                    for (String str : line) {
                        // A token matching the embedded-element pattern is replaced by the element
                        // whose id is in group 2, drawn by that element's own renderer. If no such
                        // element exists, the token is skipped without drawing text or advancing
                        // xLeftSub.
                        final Matcher embeddedElementMatcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);
                        if (ownerPlot != null && embeddedElementMatcher.matches()) {
                            BaseElement owner = ownerPlot.getElementById(embeddedElementMatcher.group(2));
                            if (owner != null) {
                                int w1 = (int)owner.getWidth();
                                int h1 = (int)owner.getHeight();

                                // The embedded element is centered vertically within the line
                                // height.
                                int yTopSub = (preferLineHeight - h1) / 2;
                                int xLeftSubx = xLeft + xLeftShift + lineXLeftShift + xLeftSub;
                                int yTopSuby = yTop + yTopShift + lineYTopShift + yTopSub;
                                // This moves the embedded element itself, so its stored position
                                // stays at the cell location after painting.
                                owner.moveX(xLeftSubx);
                                owner.moveY(yTopSuby);

                                String lnfName = ownerPlot.getLnfName();
                                BaseLnf lnf = BaseLnf.getLnfByName(lnfName);
                                BaseRenderer renderer = lnf.getRenderer(owner);

                                Graphics2D g2d = (Graphics2D)g;
                                Composite composite = g2d.getComposite();
                                // Hidden elements are drawn translucent at the opacity percentage
                                // from settings; a value of 30 gives alpha 0.3f. The previous
                                // composite is restored after each element.
                                if (!owner.isVisible()) {
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100.0f));
                                }

                                renderer.fillElementBackground(g, owner);
                                renderer.paintElement(g, owner);
                                g2d.setComposite(composite);
                                xLeftSub = xLeftSub + w1;
                            }
                            continue;
                        }

                        Rectangle strBounds = measureStringBounds(g, str).getBounds();

                        int hMargin = (preferLineHeight - strBounds.height) / 2;
                        int xLeftSubx = xLeft + xLeftShift + lineXLeftShift + xLeftSub;
                        int yTopSuby = yTop + yTopShift + lineYTopShift + hMargin + (int)strBounds.getY();
                        // Below JRE 6 the underline is drawn by PatchUtil; otherwise the font's
                        // underline attribute draws it.
                        if (table.isUnderline() && !PatchUtil.isJre6OrAbove()) {
                            PatchUtil.drawStringWithUnderline(g, str, xLeftSubx, yTopSuby);
                        } else {
                            g.drawString(str, xLeftSubx, yTopSuby);
                        }
                        // The pen advances by the measured string width, so the strings of one
                        // line are laid out left to right.
                        xLeftSub = xLeftSub + strBounds.width;
                    }
                    // The lines of a cell stack downward by each line's preferred height.
                    lineYTopShift = lineYTopShift + preferLineHeight;
                }
                xLeft = xLeft + colWidth[ic];
            }
            yTop = yTop + table.getRealRowHeight(ir);
        }

        g.setClip(origClip);
        g.setColor(LINE_COLOR);
        if (table.isPaintHorLines()) {
            int yShift = 0;
            // Lines are drawn while fewer than nRows-1 have been drawn or the offset is below h.
            // Data rows use their real heights and later rows the default height. With 2 rows of
            // 20, a default of 15 and h=70, lines fall at 20, 40, 55 and 70.
            for (int r = 0; r < nRows - 1 || yShift < h; r++) {
                if (r < nRows) {
                    yShift += table.getRealRowHeight(r);
                } else {
                    yShift += table.getRowHeight();
                }
                g.drawLine(x, y + yShift, x + w - 1, y + yShift);
            }
        }

        if (table.isPaintVerLines()) {
            int xShift = 0;
            // Only boundaries between columns get a line, so there is none after the last column.
            for (int c = 0; c < nCols - 1; c++) {
                xShift += colWidth[c];
                g.drawLine(x + xShift, y, x + xShift, y + h - 1);
            }
        }

        if (table.isPaintBorder()) {
            if (table.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
            } else {
                g.setColor(BORDER_COLOR);
            }
            // drawRect covers width+1 and height+1 pixels, hence w-1 and h-1 to stay inside the
            // bounds.
            g.drawRect(x, y, w - 1, h - 1);
        }

        if (table.isPaintHeader()) {
            int realRowHeight = table.getRealRowHeight(0);
            int xShift = 0;
            // Each header separator is a separator-colored line at the column boundary, with white
            // lines one pixel to either side, inset one pixel from the header's top and bottom.
            for (int c = 0; c < nCols - 1; c++) {
                xShift += colWidth[c];
                g.setColor(Color.WHITE);
                g.drawLine(x + xShift + 1, y + 1, x + xShift + 1, y + realRowHeight - 1);
                g.drawLine(x + xShift - 1, y + 1, x + xShift - 1, y + realRowHeight - 1);
                g.setColor(HEADER_SEPARATOR_COLOR);
                g.drawLine(x + xShift, y + 1, x + xShift, y + realRowHeight - 1);
            }
        }

        // Restoring here lets the scrollbar paint with the caller's clip, font and color instead
        // of the table clip.
        g.setFont(saveFont);
        g.setColor(saveColor);
        g.setClip(saveClip);

        // The scrollbar sits on the right edge below the header and paints over cell content
        // without narrowing the columns; a header of 20 and h=100 give a bar at y+20 that is 80
        // tall.
        if (table.isScrollable()) {
            SCROLLBAR.setVertical(true);
            SCROLLBAR.updateSizeLimits();
            int thickness = SCROLLBAR.getThickness();
            SCROLLBAR.moveX(x + w - thickness);
            SCROLLBAR.moveY(y + (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
            SCROLLBAR.changeWidth(thickness);
            SCROLLBAR.changeHeight(h - (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
            SCROLLBAR_RENDERER.fillElementBackground(g, SCROLLBAR);
            SCROLLBAR_RENDERER.paintElement(g, SCROLLBAR);
        }
    }

    @Override
    public Dimension getThumbSize(BaseElement elem) {
        return new Dimension(100, 60);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement elem) {
        try {
            // Works on a clone so the thumbnail size, row height and font size are set on the
            // copy, not on elem.
            Table tableClone = (Table) elem.clone();
            Dimension dim = getThumbSize(tableClone);
            tableClone.changeWidth(dim.width);
            tableClone.changeHeight(dim.height);
            // A row height of 15 in the 60 px thumbnail gives four rows.
            tableClone.setRowHeight(15);
            tableClone.setFontSize(9.0f);
            paintElement(g, tableClone);
        } catch (CloneNotSupportedException e) {
            // When cloning fails, nothing is painted and the error is only logged.
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement elem) {
        // Uses the element's position but the fixed thumbnail size, not the element's own size.
        int x = (int) elem.getX();
        int y = (int) elem.getY();
        Dimension dim = getThumbSize(elem);
        int w = dim.width;
        int h = dim.height;

        Color saveColor = g.getColor();
        g.setColor(Color.WHITE);
        g.fillRect(x, y, w, h);
        g.setColor(saveColor);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement elem) {
        // The opacity becomes the alpha of a Color, which must be within 0 to 255; a value of 0 or
        // less skips the fill entirely.
        int opacity = elem.getFillOpacity();
        if (opacity > 0) {
            Table table = (Table) elem;
            int x = (int) table.getX();
            int y = (int) table.getY();
            int w = (int) table.getWidth();
            int h = (int) table.getHeight();

            Shape oldClip = g.getClip();
            g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w, h)));
            Color oldColor = g.getColor();
            // A fill that is not a plain Color falls back to gray.
            Color baseParityColor = (elem.getFillColor() instanceof Color) ? (Color) elem.getFillColor() : Color.gray;
            Color parityColor = new Color(baseParityColor.getRed(), baseParityColor.getGreen(), baseParityColor.getBlue(), opacity);
            int yy = 0;
            Color alternateRowBgColor = Windows7Lnf.getAlternateRowBgColor(table.getAlternateRowBgColor(), table.getFillOpacity());
            // Odd rows get the alternate color and even rows, including row 0, the fill color.
            // Like the selection loop, the stripes continue past the data rows until the height is
            // filled.
            for (int i = 0; yy < h; i++) {
                int realRowHeight = table.getRealRowHeight(i);
                if (i % 2 == 1) {
                    g.setColor(alternateRowBgColor);
                    g.fillRect(x, y + yy, w, realRowHeight);
                } else {
                    g.setColor(parityColor);
                    g.fillRect(x, y + yy, w, realRowHeight);
                }
                yy += realRowHeight;
            }
            g.setColor(oldColor);
            g.setClip(oldClip);
        }
    }
}
