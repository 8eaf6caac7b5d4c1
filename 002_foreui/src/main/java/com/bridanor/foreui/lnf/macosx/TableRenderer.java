/*
 * Paints a table element in this order: an optional header background image, alternate-row shading
 * and a gradient for the selected row, each cell's lines of text and embedded elements, optional
 * vertical column lines, an optional border and, for scrollable tables, a vertical scroll bar.
 * Layout uses the column widths and real row heights that the table reports, and each cell is
 * clipped to its own rectangle. Embedded elements are looked up by id in the owner plot, moved
 * into their cell and painted by their own look-and-feel renderer. Thumbnails paint a resized
 * clone on a white background.
 */
package com.bridanor.foreui.lnf.macosx;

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
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * TableRenderer for Mac OS X look and feel.
 */
public class TableRenderer extends BaseRenderer {
    /** Color of the vertical column lines */
    private final Color LINE_COLOR = new Color(192, 192, 192);

    /** Top color of the border's drawing */
    private final Color BORDER_COLOR_TOP = new Color(124, 124, 124);

    /** Side color of the border's drawing */
    private final Color BORDER_COLOR_SIDE = new Color(195, 195, 195);

    /** Bottom color of the border's drawing */
    private final Color BORDER_COLOR_BOTTOM = new Color(221, 221, 221);

    /** Background color of "from" for a selected row */
    private static final Color SELECTION_BG_COLOR_FROM = new Color(0x51, 0x70,
            0xF6);

    /** Background color of "to" for a selected row */
    private static final Color SELECTION_BG_COLOR_TO = new Color(0x0E, 0x37,
            0xE7);

    /**
     * One scroll bar and one renderer are shared by every table; paintElement moves and resizes
     * the bar before each use, so its stored position reflects the last table painted.
     */
    private static final ScrollBar SCROLLBAR = new ScrollBar();

    private static final ScrollBarRenderer SCROLLBAR_RENDERER = new ScrollBarRenderer();

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Table table = (Table) element;

        Plot ownerPlot = table.getOwnerPlot();
        Dimension tableSize = new Dimension();
        // tableSize is passed in to be filled: its width is then read as the column count and its
        // height as the row count.
        table.getTableStrings(tableSize);

        // rows & columns
        int rows = tableSize.height;
        int cols = tableSize.width;

        // the width of cells
        int[] colWidths = table.getColumnWidths();

        // left and top corner point of this table component
        int x = (int) table.getX();
        int y = (int) table.getY();

        // width & height
        int width = (int) table.getWidth();
        int height = (int) table.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width, height)));

        // draw table header background
        if (table.isPaintHeader()) {
            // The header strip covers row 0's real height plus one pixel across the full width.
            drawImageWith9Grids(g, getImageIcon("table_header_bg.png")
                    .getImage(), x, y, x + width, y
                    + table.getRealRowHeight(0) + 1, new Insets(1, 1, 1, 1), true);
        }

        // draw alternate rows
        int offsetY = 0;
        int selIndex = table.getSelectedIndex();
        Color bgColor = MacOsXLnf.getAlternateRowBgColor(table
                .getAlternateRowBgColor(), table.getFillOpacity());

        // The loop is bounded by pixel height rather than by row count, so shading continues past
        // the last data row until the table's height is covered; odd rows get the alternate
        // background. Example: height 100 with 20-pixel rows visits rows 0 to 4 and shades rows 1
        // and 3.
        for (int row = 0; offsetY < height; row++) {
            // height used for each row
            int rowHeight = table.getRealRowHeight(row);
            if (row % 2 == 1) {
                g.setColor(bgColor);
                g.fillRect(x, y + offsetY, width, rowHeight);
            }

            // paint the selected row
            if (row == selIndex) {
                // The gradient's start and end come from the row index times the nominal row
                // height, while the filled rectangle uses offsetY, the sum of the real heights of
                // the rows above.
                GradientPaint gp1 = new GradientPaint(x, y
                        + row * table.getRowHeight(), SELECTION_BG_COLOR_FROM,
                        x, y + row * table.getRowHeight() + table.getRowHeight(),
                        SELECTION_BG_COLOR_TO);
                // Casting to Graphics2D requires the caller to pass a Graphics2D; the previous
                // paint is restored right after the fill.
                Graphics2D g2 = (Graphics2D) g;
                Paint old = g2.getPaint();
                g2.setPaint(gp1);
                g2.fillRect(x, y + offsetY, width, rowHeight);
                g2.setPaint(old);
            }

            // update the specified offset for next row
            offsetY += rowHeight;
        }

        int fontStyle = 0;
        if (table.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (table.isItalic()) {
            fontStyle |= Font.ITALIC;
        }

        String fontName = table.getFontName();
        // A null font name falls back to the look-and-feel default.
        fontName = fontName == null ? MacOsXLnf.getDefaultFontName() : fontName;
        Font font = new Font(fontName, fontStyle, (int) table.getFontSize());
        if (table.isUnderline()) {
            Map<TextAttribute, Integer> textAttrs = new HashMap<TextAttribute, Integer>();
            textAttrs.put(TextAttribute.UNDERLINE,
                    TextAttribute.UNDERLINE_ON);
            // Underline is applied as a font attribute; when SwingHelper.isJava16OrLater() is
            // false, the text is drawn through SwingHelper.drawUnderlinedString further down.
            font = font.deriveFont(textAttrs);
        }

        g.setFont(font);

        // draw cells
        Shape oldClip2 = g.getClip();

        // Alignments are indexed by row, then column; a null entry makes that cell use the table's
        // horizontal alignment.
        List cellStyles = table.getCellAlignments();
        int ty = y;
        for (int row = 0; row < rows; row++) {
            // State 64 gives the disabled text color; the selected row then overrides it with
            // white so its text shows on the blue gradient.
            if (table.getState() == 64) {
                g.setColor(MacOsXLnf.getDisabledTextColor(table.getTextColor()));
            } else {
                g.setColor(table.getTextColor());
            }

            if (row == table.getSelectedIndex()) {
                g.setColor(Color.WHITE);
            }

            int tx = x;
            int rowHeight = table.getRealRowHeight(row);
            for (int col = 0; col < cols; col++) {
                // Each cell is clipped to its own rectangle inside the table clip, so overflowing
                // content is cut at the cell edge; oldClip2 is restored after all rows.
                g.setClip(getIntersectClip(oldClip2, new Rectangle(tx, ty,
                        colWidths[col], rowHeight)));

                // get the current cell
                List cell = table.getTableCellBlocks(row, col);

                // get the cell horizontal alignment
                Dimension cellDim = Table.calculatePreferredCellSize(table,
                        cell);
                // newX is the cell content's left offset within the column. Align -1 uses the text
                // margin when two margins fit, otherwise half the spare space; align 0 always uses
                // half the spare space, which is negative for content wider than the column; align
                // 1 mirrors -1 from the right; other values leave 0. Example: column 100, content
                // 60, margin 5 give newX 5, 20 or 35.
                int newX = 0;
                int leftSpan = colWidths[col] - cellDim.width;

                // - use the cell alignment first
                // - use the table Hor-align
                Integer align = (Integer) ((List) cellStyles.get(row))
                        .get(col);
                if (align == null) {
                    align = table.getHorAlign();
                }

                // calculate the horizontal offset
                switch (align.intValue()) {
                case -1:

                    if (leftSpan >= table.getTextMargin() * 2) {
                        // use text margin to layout
                        newX = table.getTextMargin();
                    } else {
                        // empty margin
                        newX = leftSpan > 0 ? leftSpan / 2 : 0;
                    }

                    break;

                case 0:

                    newX = leftSpan / 2;
                    break;

                case 1:

                    if (leftSpan >= table.getTextMargin() * 2) {
                        // use text margin to layout
                        newX = colWidths[col] - table.getTextMargin()
                                - cellDim.width;
                    } else {
                        // empty margin
                        newX = (colWidths[col]
                                - (leftSpan > 0 ? leftSpan / 2 : 0) - cellDim.width);
                    }

                    break;

                default:
                    // do nothing
                    break;
                }

                // calculate the vertical offset
                int newY = (rowHeight - cellDim.height) / 2;
                // Content taller than the row is pinned to the row's top instead of being shifted
                // up.
                newY = newY < 0 ? 0 : newY;

                // keep the vertical absolute increment
                int incrY = 0;
                // A cell is a list of lines and each line a list of strings; incrY stacks line
                // heights downward and adder adds up widths along one line.
                for (Iterator it = cell.iterator(); it.hasNext();) {
                    // get the current cell line(s)
                    List lines = (List) it.next();

                    // get the preferred line width & height for cell's line(s)
                    int lineWidth = Table.calculatePreferredLineWidth(g, table,
                            lines);
                    int lineHeight = Table.calculatePreferredLineHeight(g,
                            table, lines);

                    // calculate the line's horizontal offset
                    int lineOffsetH = 0;
                    // Each line is aligned again inside the cell block: centered lines are offset
                    // by half the difference between the block width and the line width,
                    // right-aligned lines by the full difference.
                    switch (align.intValue()) {
                    case -1:
                        lineOffsetH = 0;
                        break;

                    case 0:

                        lineOffsetH = (cellDim.width - lineWidth) / 2;
                        break;

                    case 1:

                        lineOffsetH = cellDim.width - lineWidth;
                        break;

                    default:
                        // do nothing
                        break;
                    }

                    // an offset of continuous elements/strings in current line
                    int adder = 0;

                    // iterate the strings of current line(s)
                    for (Iterator it2 = lines.iterator(); it2.hasNext();) {
                        // get current string
                        String str = (String) it2.next();

                        // whether the element is of an embedded mode
                        Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG
                                .matcher(str);

                        // A string matching the embedded-element pattern is treated as a reference
                        // whose group 2 is looked up as an element id in the owner plot. With no
                        // owner plot or no match, the string is drawn as text; an unknown id draws
                        // nothing and adds no width.
                        if (ownerPlot != null && m.matches()) {
                            BaseElement ele = ownerPlot.getElementById(m
                                    .group(2));
                            if (ele != null) {
                                // get the element's width & height
                                int eleWidth = (int) ele.getWidth();
                                int eleHeight = (int) ele.getHeight();

                                // calculate the element's offset
                                int eleOffsetY = (lineHeight - eleHeight) / 2;

                                int finalX = tx + newX + lineOffsetH + adder;
                                int finalY = ty + newY + incrY + eleOffsetY;

                                // The element is moved to the computed cell position before its
                                // renderer runs, because the renderer paints at the element's own
                                // x and y.
                                ele.moveX(finalX);
                                ele.moveY(finalY);

                                // get the renderer of the embedded element
                                BaseRenderer embeddedRenderer = BaseLnf
                                        .getLnfByName(ownerPlot.getLnfName())
                                        .getRenderer(ele);

                                // draw or fill for the invisibility of the
                                // element(s)
                                Graphics2D g2 = ((Graphics2D) g);
                                Composite old = g2.getComposite();
                                // Invisible elements are painted with a SRC_OVER alpha read from
                                // the display.invisible.opacity setting as a percentage divided by
                                // 100. A missing or non-numeric value makes Float.parseFloat
                                // throw. The previous composite is restored after painting.
                                if (!ele.isVisible()) {
                                    g2
                                            .setComposite(AlphaComposite
                                                    .getInstance(
                                                            AlphaComposite.SRC_OVER,
                                                            Float
                                                                    .parseFloat(SettingsDialog
                                                                            .getProperties()
                                                                            .getProperty(
                                                                                    "display.invisible.opacity")) / 100.0f));
                                }

                                // Background first, then content, so the content is painted on top
                                // of the fill.
                                embeddedRenderer.fillElementBackground(g, ele);
                                embeddedRenderer.paintElement(g, ele);

                                // change to old composite
                                g2.setComposite(old);

                                // update the left margin
                                adder += eleWidth;
                            }
                        } else {
                            // get preferred bounds for the string
                            Rectangle rect = measureStringBounds(g, str)
                                    .getBounds();
                            // Each text string is centered vertically in its line and then offset
                            // by its bounds' y to reach the baseline.
                            int newY2 = (lineHeight - rect.height) / 2;

                            int finalX = tx + newX + lineOffsetH + adder;
                            int finalY = ty + newY + incrY + newY2
                                    + (int) rect.getY();

                            if (table.isUnderline()
                                    && !SwingHelper.isJava16OrLater()) {
                                SwingHelper.drawUnderlinedString(g, str,
                                        finalX, finalY);
                            } else {
                                g.drawString(str, finalX, finalY);
                            }

                            // update the left margin
                            adder += rect.width;
                        }
                    }

                    // update the vertical offset
                    incrY += lineHeight;
                }

                // update the x of next column
                tx += colWidths[col];
            }

            // update the left Y offset
            ty += table.getRealRowHeight(row);
        }
        // Restores the clip that was in force before per-cell clipping, which is still bounded by
        // the table rectangle.
        g.setClip(oldClip2);

        // draw the vertical column lines
        if (table.isPaintVerLines()) {
            g.setColor(LINE_COLOR);
            // Lines go only between columns: n columns give n - 1 lines at the cumulative widths.
            // Example: widths 30, 40, 30 give lines at x + 30 and x + 70.
            for (int col = 0, incr = 0; col < cols - 1; col++) {
                incr += colWidths[col];
                g.drawLine(x + incr, y, x + incr, y + height - 1);
            }
        }

        // draw border
        if (table.isPaintBorder()) {
            // The border spans the full width, with one shade for the top, one for the sides and
            // one for the bottom.
            g.setColor(BORDER_COLOR_TOP);
            g.drawLine(x, y, x + width - 1, y);
            g.setColor(BORDER_COLOR_SIDE);
            g.drawLine(x, y, x, y + height - 1);
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
            g.setColor(BORDER_COLOR_BOTTOM);
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        }

        // restore from settings
        g.setFont(oldFont);
        g.setColor(oldColor);
        // The clip is restored before the scroll bar is drawn, so the bar is limited only by the
        // caller's clip.
        g.setClip(oldClip);

        /*
         * paint scrollbar if need
         */
        if (table.isScrollable()) {
            // The bar is placed along the right edge, below row 0 when the header is painted, and
            // sized to the height that remains; updateSizeLimits runs before the thickness is
            // read.
            SCROLLBAR.setVertical(true);
            SCROLLBAR.updateSizeLimits();

            int barWidth = SCROLLBAR.getThickness();
            SCROLLBAR.moveX(x + width - barWidth);
            SCROLLBAR.moveY(y
                    + (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
            SCROLLBAR.changeWidth(barWidth);
            SCROLLBAR.changeHeight(height - (table.isPaintHeader() ? table
                    .getRealRowHeight(0) : 0));

            SCROLLBAR_RENDERER.fillElementBackground(g, SCROLLBAR);
            SCROLLBAR_RENDERER.paintElement(g, SCROLLBAR);
        }
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        // Thumbnails use this fixed size whatever the element's own size.
        return new Dimension(100, 60);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // The thumbnail is painted from a clone set to the thumb size with 15-pixel rows and a
            // 9-point font; a CloneNotSupportedException is logged and leaves the thumbnail
            // unpainted.
            Table forPaint = (Table) element.clone();

            Dimension thumbSize = getThumbSize(forPaint);
            forPaint.changeWidth(thumbSize.width);
            forPaint.changeHeight(thumbSize.height);

            forPaint.setRowHeight(15);
            forPaint.setFontSize(9);

            paintElement(g, forPaint);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        // Fills a white rectangle of the thumb size at the element's own x and y.
        int x = (int) element.getX();
        int y = (int) element.getY();

        Dimension thumbSize = getThumbSize(element);
        int width = thumbSize.width;
        int height = thumbSize.height;

        Color oldColor = g.getColor();
        g.setColor(Color.WHITE);
        g.fillRect(x, y, width, height);
        g.setColor(oldColor);
    }
}
