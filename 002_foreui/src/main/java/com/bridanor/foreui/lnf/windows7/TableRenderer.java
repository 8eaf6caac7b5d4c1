/*
 * Paints a Table element in a Windows 7 style, along with its thumbnail and its striped
 * background. paintElement works in layered passes: the header image and selection highlight
 * first, then each cell's text lines and embedded elements clipped to the cell, then grid lines,
 * border and header separators, and last a shared scrollbar drawn under the caller's clip.
 * fillElementBackground paints the row stripes separately, and embedded elements here are painted
 * in that order: background first, then element. paintThumb paints a clone resized to the
 * thumbnail, and fillThumbBackground only fills it white.
 */
package com.bridanor.foreui.lnf.windows7;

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
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class TableRenderer extends BaseRenderer {

    /**
     * Used for both the horizontal and vertical grid lines.
     */
    private final Color LINE_COLOR = new Color(225, 225, 225);
    private final Color BORDER_COLOR = new Color(169, 168, 162);
    private final Color HEADER_SEPARATOR_COLOR = new Color(199, 197, 178);

    /**
     * One scrollbar and one renderer are shared by every TableRenderer and reused on each paint,
     * so their position and size are whatever the last scrollable table set.
     */
    private static final ScrollBar SCROLLBAR = new ScrollBar();
    private static final ScrollBarRenderer SCROLLBAR_RENDERER = new ScrollBarRenderer();

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Table table = (Table) e;
        Plot ownerPlot = table.getOwnerPlot();

        // After getTableStrings fills d, its height is read as the row count and its width as the
        // column count.
        Dimension d = new Dimension();
        table.getTableStrings(d);
        int rows = d.height;
        int columns = d.width;
        // Holds each column's own pixel width, not cumulative offsets; every pass sums it to find
        // column x positions.
        int[] pos = table.getColumnWidths();

        int ex = (int) table.getX();
        int ey = (int) table.getY();
        int ew = (int) table.getWidth();
        int eh = (int) table.getHeight();

        // Saved so that color, font and clip can be restored before the scrollbar is drawn, since
        // every pass below changes them.
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        // set the table font.
        int fontStyle = Font.PLAIN;
        // Style bits are OR-ed together, e.g. bold plus italic gives Font.BOLD | Font.ITALIC = 3.
        if (table.isBold()) {
            fontStyle |= Font.BOLD;
        }

        if (table.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        String fontName = table.getFontName();
        if (fontName == null) {
            fontName = Windows7Lnf.getDefaultFontName();
        }
        // The int cast truncates fractional sizes, e.g. 9.5 becomes 9.
        Font f = new Font(fontName, fontStyle, (int) table.getFontSize());

        // set underline
        if (table.isUnderline()) {
            // Underline has no style bit, so it is added to a derived font through
            // TextAttribute.UNDERLINE.
            Map<TextAttribute, Object> m = new HashMap<TextAttribute, Object>();
            m.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            f = f.deriveFont(m);
        }

        // set the clip
        g.setClip(getIntersectClip(oldClip, new Rectangle(ex, ey, ew, eh)));

        // draw table background and focused status.
        if (table.isPaintHeader()) {
            // The header image covers the first row's real height across the full table width,
            // with a 3-pixel bottom inset given to the 9-grid drawing.
            drawImageWith9Grids(g, getImageIcon("table_header_bg.png").getImage(), ex, ey, ex + ew,
                    ey + table.getRealRowHeight(0), new Insets(0, 0, 3, 0), true);
        }

        // This loop walks rows by real height until the element height is filled, not until the
        // row count, so it asks for heights of rows past the data; a real height of 0 would keep
        // it from ending.
        int y = 0;
        int selectedIndex = table.getSelectedIndex();
        for (int i = 0; y < eh; i++) {
            int rfh = table.getRealRowHeight(i);

            if (i == selectedIndex) {
                Image img = getImageIcon("table_selection.png").getImage();
                // The highlight is inset 2 px on three sides and ends 1 px above the next row: a
                // row at y=20 with height 18 spans ey+22 to ey+37, and the next row starts at
                // ey+38.
                drawImageWith9Grids(g, img, ex + 2, ey + 2 + y, ex + ew - 2, ey + 2 + y + rfh - 3, new Insets(2, 2, 2,
                        2), true);
            }

            y += rfh;
        }

        g.setFont(f);
        // Taken after the table clip was set, so each cell clip below is the cell rectangle
        // intersected with the table bounds.
        Shape clipRect = g.getClip(); // this clipRect is only used to clip cells
        List<List<Integer>> cellAlignments = table.getCellAlignments();

        y = ey;
        for (int rownum = 0; rownum < rows; rownum++) {
            if (table.getState() == 64) { // disabled state
                g.setColor(Windows7Lnf.getDisabledTextColor(table.getTextColor()));
            } else {
                g.setColor(table.getTextColor());
            }

            int x = ex;
            int rfh = table.getRealRowHeight(rownum);
            for (int colnum = 0; colnum < columns; colnum++) {
                // Clipping to the cell cuts overflowing text or embedded elements at the cell
                // edges.
                g.setClip(getIntersectClip(clipRect, new Rectangle(x, y, pos[colnum], rfh)));
                List<List<String>> cellBlocks = table.getTableCellBlocks(rownum, colnum);
                // The size of the whole cell block drives its horizontal placement and its
                // vertical centering.
                Dimension size = Table.calculatePreferredCellSize(table, cellBlocks);
                int left = 0;
                int w = pos[colnum] - size.width;
                // A null per-cell alignment falls back to the table's horizontal alignment;
                // cellAlignments needs an entry for every painted row and column.
                int align = cellAlignments.get(rownum).get(colnum) == null ? table.getHorAlign() : cellAlignments
                        .get(rownum).get(colnum);

                switch (align) {
                    case -1: // near
                        // If the free width w fits a margin on both sides, the text starts at the
                        // margin; otherwise the free width is split evenly. For example, column
                        // 50, content 44 and margin 4 give w=6 < 8, so left=3. Overflowing content
                        // (w<0) starts at the cell's left edge.
                        if (w >= 2 * table.getTextMargin()) {
                            left = table.getTextMargin();
                        } else {
                            left = (w > 0) ? w / 2 : 0;
                        }
                        break;
                    case 0: // center
                        left = w / 2;
                        break;
                    case 1: // far
                        // This mirrors the near case. Column 100, content 60 and margin 4 give
                        // left = 100-4-60 = 36. When content overflows, left = column - content,
                        // so the text ends at the right edge and is cut on the left.
                        if (w >= 2 * table.getTextMargin()) {
                            left = pos[colnum] - table.getTextMargin() - size.width;
                        } else {
                            left = pos[colnum] - ((w > 0) ? w / 2 : 0) - size.width;
                        }
                        break;
                }

                // calculate the top
                int top = (rfh - size.height) / 2;
                if (top < 0) {
                    top = 0;
                }

                int yy = 0;
                for (List<String> blocks : cellBlocks) {
                    // paint one line.
                    int w1 = Table.calculatePreferredLineWidth(g, table, blocks);
                    int h1 = Table.calculatePreferredLineHeight(g, table, blocks);
                    int left1 = 0;

                    // Each line is re-aligned inside the block by its own width; near alignment,
                    // and any value other than 0 or 1, keeps left1 at 0.
                    switch (align) {
                        case 0:
                            left1 = (size.width - w1) / 2;
                            break;
                        case 1:
                            left1 = size.width - w1;
                            break;
                    }

                    int xx = 0;
                    for (String s : blocks) {
                        // A block matching EMBEDDED_ELEMENT_REG refers to an element id in group
                        // 2, which is painted inline in place of text. Without an owner plot such
                        // a block is drawn as text, and an id that is not found draws nothing and
                        // adds no width.
                        Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(s);
                        if (ownerPlot != null && m.matches()) {
                            BaseElement ee = ownerPlot.getElementById(m.group(2));
                            if (ee != null) {
                                int eew = (int) ee.getWidth();
                                // The embedded element is centered vertically within the line
                                // height h1.
                                int top1 = (h1 - (int) ee.getHeight()) / 2;
                                int ex1 = x + left + left1 + xx;
                                int ey1 = y + top + yy + top1;

                                // The element's stored position is moved to its spot in the cell
                                // on every paint.
                                ee.moveX(ex1);
                                ee.moveY(ey1);

                                BaseRenderer rr = BaseLnf.getLnfByName(ownerPlot.getLnfName()).getRenderer(ee);

                                Graphics2D g2d = (Graphics2D) g;
                                Composite oldComposite = g2d.getComposite();

                                // Invisible embedded elements are still drawn, faded by a
                                // percentage setting, e.g. 30 becomes alpha 0.3. The property must
                                // be present and numeric, or parsing throws.
                                if (!ee.isVisible()) {
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float
                                            .parseFloat(SettingsDialog.getProperties().getProperty(
                                                    "display.invisible.opacity"))
                                            / 100));
                                }
                                rr.fillElementBackground(g, ee);
                                rr.paintElement(g, ee);
                                // Restoring the composite keeps the fade from spreading to later
                                // blocks.
                                g2d.setComposite(oldComposite);
                                xx += eew;
                            }
                        } else {
                            // The measured bounds give the width that advances xx and the height
                            // used to center the text within the line.
                            Rectangle2D rect = measureStringBounds(g, s);
                            Rectangle r = rect.getBounds();
                            int top2 = (h1 - r.height) / 2;
                            int x1 = x + left + left1 + xx;
                            int y1 = y + top + yy + top2 + (int) r.getY();
                            // When SwingHelper.isJava16OrLater() is false, SwingHelper draws the
                            // underlined string instead of relying on the font attribute.
                            if (table.isUnderline() && !SwingHelper.isJava16OrLater()) {
                                SwingHelper.drawUnderlinedString(g, s, x1, y1);
                            } else {
                                g.drawString(s, x1, y1);
                            }
                            xx += r.width;
                        }
                    }
                    yy += h1;
                }

                x += pos[colnum];
            }

            // The next row starts after this row's real height, matching the selection pass.
            y += table.getRealRowHeight(rownum);
        }

        // restore the clip
        g.setClip(clipRect);

        // draw the horizontal and vertical line of the table
        g.setColor(LINE_COLOR);
        if (table.isPaintHorLines()) {
            int accYrl = 0; // acc Y-real-line
            // The loop runs past the data rows until accYrl reaches eh, using the nominal row
            // height for empty rows so the ruling fills the table. For example, eh=100 with 20-px
            // rows draws lines at 20, 40, 60, 80 and 100, and the clip cuts the last one.
            for (int i = 0; i < rows - 1 || accYrl < eh; i++) {
                if (i < rows) {
                    accYrl += table.getRealRowHeight(i);
                } else {
                    accYrl += table.getRowHeight();
                }

                g.drawLine(ex, ey + accYrl, ex + ew - 1, ey + accYrl);
            }
        }
        if (table.isPaintVerLines()) {
            int accX = 0;
            // Only the columns-1 inner boundaries are drawn; the outer edges are left to the
            // border.
            for (int j = 0; j < columns - 1; j++) {
                accX += pos[j];
                g.drawLine(ex + accX, ey, ex + accX, ey + eh - 1);
            }
        }

        if (table.isPaintBorder()) {
            // paint border
            if (table.getState() == 64) { // disabled state
                g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
            } else {
                g.setColor(BORDER_COLOR);
            }
            // Width and height minus 1 keep the outline inside the element bounds.
            g.drawRect(ex, ey, ew - 1, eh - 1);
        }

        // draw the lines to seperate each cell of the header
        if (table.isPaintHeader()) {
            // Each header boundary is three pixels wide: a dark line at the column edge with a
            // white line on each side, running from 1 px below the top to 1 px above the first
            // row's bottom.
            int hrfh = table.getRealRowHeight(0); // first row's real height

            int accX = 0;
            for (int j = 0; j < columns - 1; j++) {
                accX += pos[j];
                g.setColor(Color.WHITE);
                g.drawLine(ex + accX + 1, ey + 1, ex + accX + 1, ey + hrfh - 1);
                g.drawLine(ex + accX - 1, ey + 1, ex + accX - 1, ey + hrfh - 1);
                g.setColor(HEADER_SEPARATOR_COLOR);
                g.drawLine(ex + accX, ey + 1, ex + accX, ey + hrfh - 1);
            }
        }

        // restore the attribute.
        g.setFont(oldFont);
        g.setColor(oldColor);
        // Restored before the scrollbar, so the scrollbar is painted under the caller's clip
        // rather than the table clip.
        g.setClip(oldClip);

        // draw scrollbar
        if (table.isScrollable()) {

            // Size limits are updated before the thickness is read. The bar is then placed against
            // the right edge and below the header: a table at x=10 with w=200 and a thickness of
            // 17 puts it at x=193.
            SCROLLBAR.setVertical(true);
            SCROLLBAR.updateSizeLimits();

            int sw = SCROLLBAR.getThickness();

            SCROLLBAR.moveX(ex + ew - sw);
            SCROLLBAR.moveY(ey + (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));
            SCROLLBAR.changeWidth(sw);
            SCROLLBAR.changeHeight(eh - (table.isPaintHeader() ? table.getRealRowHeight(0) : 0));

            SCROLLBAR_RENDERER.fillElementBackground(g, SCROLLBAR);
            SCROLLBAR_RENDERER.paintElement(g, SCROLLBAR);

        }
    }

    @Override
    public Dimension getThumbSize(BaseElement e) {
        // Every table gets the same 100x60 thumbnail.
        return new Dimension(100, 60);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement e) {
        try {
            // Working on a clone keeps the thumbnail's size, row height and font changes off the
            // real table.
            Table t = (Table) (e.clone());
            Dimension thumbSize = getThumbSize(t);

            t.changeWidth(thumbSize.width);
            t.changeHeight(thumbSize.height);
            t.setRowHeight(15);
            t.setFontSize(9);

            paintElement(g, t);
        } catch (CloneNotSupportedException cne) {
            // If cloning fails, the error is logged and nothing is painted.
            LOG.error(cne.getMessage(), cne);
        }
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement e) {
        // Uses the element's position but the thumbnail size, not the element's own size.
        int ex = (int) e.getX();
        int ey = (int) e.getY();
        Dimension size = getThumbSize(e);
        int ew = size.width;
        int eh = size.height;

        Color oldColor = g.getColor();

        // fill the background with white.
        g.setColor(Color.WHITE);
        g.fillRect(ex, ey, ew, eh);

        g.setColor(oldColor);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement e) {
        // A fill opacity of 0 or less skips the background; any other value becomes the fill
        // color's alpha, which the Color constructor limits to 0-255.
        int opacity = e.getFillOpacity();
        if (opacity <= 0) {
            return;
        }

        Table table = (Table) e;
        int ex = (int) table.getX();
        int ey = (int) table.getY();
        int ew = (int) table.getWidth();
        int eh = (int) table.getHeight();

        Shape oldClip = g.getClip();
        g.setClip(getIntersectClip(oldClip, new Rectangle(ex, ey, ew, eh)));
        Color oldColor = g.getColor();

        // fill background of the table
        Color c = e.getFillColor();
        Color c1 = new Color(c.getRed(), c.getGreen(), c.getBlue(), opacity);
        // Stripes are laid out by the nominal row height, not real row heights; odd stripes use
        // the alternate color. For example, eh=50 with row height 20 gives a fill at 0, an
        // alternate at 20 and a fill at 40, clipped at 50. A row height of 0 would keep the loop
        // from ending.
        int y = 0;
        int j = 0;
        // Windows7Lnf derives the stripe color from the table's alternate color and fill opacity.
        Color alternateRowBGClr = Windows7Lnf.getAlternateRowBgColor(table.getAlternateRowBgColor(), table
                .getFillOpacity());

        while (y < eh) {
            if ((j % 2) == 1) {
                g.setColor(alternateRowBGClr);
                g.fillRect(ex, ey + y, ew, table.getRowHeight());
            } else {
                g.setColor(c1);
                g.fillRect(ex, ey + y, ew, table.getRowHeight());
            }
            y += table.getRowHeight();
            j += 1;
        }

        g.setColor(oldColor);
        g.setClip(oldClip);
    }
}
