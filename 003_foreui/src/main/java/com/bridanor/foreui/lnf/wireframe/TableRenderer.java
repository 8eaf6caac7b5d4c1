/*
 * Paints a table element in the wireframe look and draws its preview thumbnail. paintElement works
 * in layers inside the element clip: a header band, then alternating and selected row fills down
 * the full height, then each cell's lines of text blocks or inline embedded elements aligned per
 * cell, then grid lines and the border. After restoring the caller's font, color and clip it can
 * draw a vertical scrollbar. That scrollbar and its renderer are static and shared, so each
 * scrollable table paint rewrites their geometry before using them. paintThumb lays the cell
 * strings into a fixed 100 by 60 grid with column widths proportional to the measured text.
 */
package com.bridanor.foreui.lnf.wireframe;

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
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class TableRenderer extends BaseRenderer {

    @SuppressWarnings("deprecation")
	@Override
    public void paintElement(Graphics g, BaseElement elem) {
        Table src_table = (Table) elem;
        Plot owner_plot = src_table.getOwnerPlot();
        Dimension size = new Dimension();
        // getTableStrings fills size with the column count as width and the row count as height;
        // only the counts are used here.
        src_table.getTableStrings(size);
        int rows = size.height;
        int columns = size.width;
        int[] columns_width = src_table.getActualColumnWidths();
        int xPos = (int) src_table.getX();
        int yPos = (int) src_table.getY();
        int width = (int) src_table.getWidth();
        int height = (int) src_table.getHeight();
        Color old_color = g.getColor();
        Font old_font = g.getFont();
        Shape old_clip = g.getClip();
        g.setClip(getIntersectClip(old_clip, new Rectangle(xPos, yPos, width, height)));
        if (src_table.isPaintHeader()) {
            int header_row_height = src_table.getRealRowHeight(0);
            g.setColor(HEADER_FILL_COLOR);
            g.fillRect(xPos, yPos, width, header_row_height);
            g.setColor(Color.LIGHT_GRAY);
            g.draw3DRect(xPos + 1, yPos + 1, width - 3, header_row_height - 2, true);
        }
        int current_y = 0;
        int currentRow = src_table.getSelectedIndex();
        Color alternate_row_color = WireframeLnf.getAlternateRowBgColor(src_table.getAlternateRowBgColor(), src_table.getFillOpacity());
        int row_num;
        // Row backgrounds continue until the summed height reaches the table height, so bands run
        // past the last data row. Odd rows get the alternate colour, and the selected row is then
        // overpainted with the selected fill at the table's fill opacity.
        for (row_num = 0; current_y < height; row_num++) {
            int row_height = src_table.getRealRowHeight(row_num);
            if ((row_num % 2) == 1) {
                g.setColor(alternate_row_color);
                g.fillRect(xPos, yPos + current_y, width, row_height);
            }
            if (row_num == currentRow) {
                g.setColor(new Color(SELECTED_ROW_FILL_COLOR.getRed(), SELECTED_ROW_FILL_COLOR.getGreen(), SELECTED_ROW_FILL_COLOR.getBlue(),
                        src_table.getFillOpacity()));
                g.fillRect(xPos, yPos + current_y, width, row_height);
            }
            current_y += row_height;
        }
        int font_style = 0;
        if (src_table.isBold()) {
            font_style |= Font.BOLD;
        }
        if (src_table.isItalic()) {
            font_style |= Font.ITALIC;
        }
        String cur_name = src_table.getFontName();
        if (cur_name == null) {
            cur_name = BaseLnf.getDefaultFontNameByPlot(src_table.getOwnerPlot());
        }
        Font cur_font = new Font(cur_name, font_style, (int) src_table.getFontSize());
        // Underline has no Font style bit, so it is added as a TextAttribute through deriveFont.
        if (src_table.isUnderline()) {
            Map attributes = new HashMap();
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            cur_font = cur_font.deriveFont(attributes);
        }
        g.setFont(cur_font);
        int lin_height;
        // Keeps the element-bounded clip so each cell clip is intersected with it, not with the
        // previous cell's clip. It is restored after the cell pass.
        Shape clip = g.getClip();
        // state 64 is the disabled state
        if (src_table.getState() == MultiStateElement.STATE_DISABLED) {
            g.setColor(WireframeLnf.getDisabledTextColor(src_table.getTextColor()));
        } else {
            g.setColor(src_table.getTextColor());
        }
        List<List<Integer>> pergrouplines = src_table.getCellAlignments();
        int current_yp = yPos;
        for (row_num = 0; row_num < rows; row_num++) {
            // max_text_width holds the x of the current column's left edge; it starts at the table
            // x and grows by each column width.
            int max_text_width = xPos;
            int row_height = src_table.getRealRowHeight(row_num);
            for (int nc = 0; nc < columns; nc++) {
                g.setClip(getIntersectClip(clip, new Rectangle(max_text_width, current_yp, columns_width[nc], row_height)));
                List<List<String>> line = src_table.getTableCellBlocks(row_num, nc);
                Dimension preffered_size = Table.calculatePreferredCellSize(src_table, line);
                int margin_xp = 0;
                int margin_width = columns_width[nc] - preffered_size.width;
                List<Integer> grouplines = 
                        pergrouplines.get(row_num);
                // A null per-cell alignment falls back to the table's horizontal alignment. Case
                // -1 places the block near the left, 0 centres it and 1 places it near the right;
                // any other value leaves the offset at 0.
                Integer cell_align = grouplines.get(nc);
                if (cell_align == null) {
                    cell_align = src_table.getHorAlign();
                }
                // For column 100, preferred 60 and text margin 5, the slack is 40, at least twice
                // the margin, so left gives 5, centre 20 and right 100-5-60=35. With preferred 96
                // the slack of 4 is under 10, so left and right both give 2. Centre uses slack/2
                // unclamped, so an overflowing cell shifts left.
                switch (cell_align) {
                case -1:
                    if (margin_width >= (src_table.getTextMargin() * 2)) {
                        margin_xp += src_table.getTextMargin();
                    } else {
                        margin_xp += margin_width > 0 ? (margin_width / 2) : 0;
                    }
                    break;
                case 0:
                    margin_xp = margin_width / 2;
                    break;
                case 1:
                    if (margin_width >= (src_table.getTextMargin() * 2)) {
                        margin_xp += columns_width[nc] - src_table.getTextMargin() - preffered_size.width;
                    } else {
                        margin_xp += columns_width[nc] - (margin_width > 0 ? (margin_width / 2) : 0) - preffered_size.width;
                    }
                    break;
                }
                // Centres the cell's whole block of lines vertically. The value is clamped at 0 so
                // text taller than the row starts at the row top and is cut by the cell clip.
                int lin_ypos = (row_height - preffered_size.height) / 2;
                if (lin_ypos < 0) {
                    lin_ypos = 0;
                }
                int lines_offset = 0;
                for (List<String> current_line : line) {
                    int line_width = Table.calculatePreferredLineWidth(g, src_table, current_line);
                    int line_height = Table.calculatePreferredLineHeight(g, src_table, current_line);
                    int line_xp = 0;
                    // Each line is aligned again within the preferred cell width: centre adds half
                    // the difference, right adds all of it, and other alignments add nothing.
                    switch (cell_align) {
                    case 0:
                        line_xp = (preffered_size.width - line_width) / 2;
                        break;
                    case 1:
                        line_xp = preffered_size.width - line_width;
                        break;
                    default:
                        break;
                    }
                    int block_xp = 0;
                    for (String block : current_line) {
                        Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(block);
                        // A block matching the embedded element pattern is painted as the element
                        // whose id is group 2, but only when the table has an owner plot.
                        // Otherwise the block is drawn as plain text.
                        if (owner_plot != null && matcher.matches()) {
                            // embedded element reference: paint the referenced element inline
                            BaseElement embedded = owner_plot.getElementById(matcher.group(2));
                            if (embedded != null) {
                                int embedded_width = (int) embedded.getWidth();
                                int embedded_margin = (line_height - (int) embedded.getHeight()) / 2;
                                int embedded_x = max_text_width + margin_xp + line_xp + block_xp;
                                int embedded_y = current_yp + lin_ypos + lines_offset + embedded_margin;
                                // Moving the embedded element rewrites its stored coordinates to
                                // the cell position, centred vertically in the line, before the
                                // renderer of the plot's Lnf paints it.
                                embedded.moveX(embedded_x);
                                embedded.moveY(embedded_y);
                                BaseRenderer renderer = BaseLnf.getLnfByName(owner_plot.getLnfName())
                                        .getRenderer(embedded);
                                Graphics2D g2d = (Graphics2D) g;
                                Composite old_composite = g2d.getComposite();
                                // An invisible embedded element is drawn translucent, with opacity
                                // read as a percentage from the display.invisible.opacity setting;
                                // for example 30 becomes alpha 0.3. The setting must parse as a
                                // float, and the previous composite is restored afterwards.
                                if (!embedded.isVisible()) {
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                            Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity"))
                                            / 100.0F));
                                }
                                renderer.fillElementBackground(g, embedded);
                                renderer.paintElement(g, embedded);
                                g2d.setComposite(old_composite);
                                // Only a found element advances the block x; an unknown id draws
                                // nothing and takes no width.
                                block_xp += embedded_width;
                            }
                        } else {
                            Rectangle bounds = measureStringBounds(g, block).getBounds();
                            // Text is centred in the line height and shifted by the bounds' y
                            // offset to get the drawString baseline.
                            int text_margin = (line_height - bounds.height) / 2;
                            int text_x = max_text_width + margin_xp + line_xp + block_xp;
                            int text_y = current_yp + lin_ypos + lines_offset + text_margin + (int) bounds.getY();
                            // When PatchUtil reports a JRE older than 6, underlined text goes
                            // through PatchUtil's own underline drawing instead of plain
                            // drawString.
                            if (src_table.isUnderline() && !PatchUtil.isJre6OrAbove()) {
                                PatchUtil.drawStringWithUnderline(g, block, text_x, text_y);
                            } else {
                                g.drawString(block, text_x, text_y);
                            }
                            block_xp += bounds.width;
                        }
                    }
                    lines_offset += line_height;
                }
                max_text_width += columns_width[nc];
            }
            current_yp += src_table.getRealRowHeight(row_num);
        }
        g.setClip(clip);
        if (src_table.getState() == MultiStateElement.STATE_DISABLED) {
            g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
        } else {
            g.setColor(Color.DARK_GRAY);
        }
        if (src_table.isPaintHorLines()) {
            lin_height = 0;
            // Horizontal lines fall under each data row and then continue at the nominal row
            // height until the table height is reached. For example, three 20 px rows in a 100 px
            // table give lines at 20, 40, 60, 80 and 100; the last is outside the clip.
            for (row_num = 0; (row_num < (rows - 1)) || (lin_height < height); row_num++) {
                if (row_num < rows) {
                    lin_height += src_table.getRealRowHeight(row_num);
                } else {
                    lin_height += src_table.getRowHeight();
                }
                g.drawLine(xPos, yPos + lin_height, xPos + width - 1, yPos + lin_height);
            }
        }
        if (src_table.isPaintVerLines()) {
            lin_height = 0;
            // Vertical lines go only between columns, so n columns give n-1 lines at the running
            // column widths.
            for (int nc = 0; nc < (columns - 1); nc++) {
                lin_height += columns_width[nc];
                g.drawLine(xPos + lin_height, yPos, xPos + lin_height, yPos + height - 1);
            }
        }
        if (src_table.isPaintBorder()) {
            g.drawRect(xPos, yPos, width - 1, height - 1);
        }
        g.setFont(old_font);
        g.setColor(old_color);
        g.setClip(old_clip);
        // The scrollbar is painted after the caller's clip is restored, on the right edge below
        // the header, with its own thickness as its width.
        if (src_table.isScrollable()) {
            SCROLLBAR.setVertical(true);
            SCROLLBAR.updateSizeLimits();
            int scroll_width = SCROLLBAR.getThickness();
            SCROLLBAR.moveX(xPos + width - scroll_width);
            SCROLLBAR.moveY(yPos + (src_table.isPaintHeader() ? src_table.getRealRowHeight(0) : 0));
            SCROLLBAR.changeWidth(scroll_width);
            SCROLLBAR.changeHeight(height - (src_table.isPaintHeader() ? src_table.getRealRowHeight(0) : 0));
            SCROLLBAR_RENDERER.fillElementBackground(g, SCROLLBAR);
            SCROLLBAR_RENDERER.paintElement(g, SCROLLBAR);
        }
    }
    
    @Override
    public Dimension getThumbSize(BaseElement elem) {
        // Thumbnail size is fixed whatever the table's size.
        return new Dimension(100, 60);
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void paintThumb(Graphics g, BaseElement elem) {
        Table src_table = (Table) elem;
        Dimension dims = new Dimension();
        List<List<String>> strings = src_table.getTableStrings(dims);
        int rows = dims.height;
        int columns = dims.width;
        int xsrc = (int) src_table.getX();
        int ysrc = (int) src_table.getY();
        Dimension thumb_size = getThumbSize(elem);
        int width = thumb_size.width;
        int height = thumb_size.height;
        Color old_color = g.getColor();
        Font old_font = g.getFont();
        g.setFont(FONT_THUMB_TEXT);
        int[] row_height = new int[rows];
        int[] col_width = new int[columns];
        // Each column's width is its widest string plus 6 px; rows shorter than the column count
        // skip their missing cells.
        for (int r = 0; r < rows; r++) {
            List<String> line_strings = strings.get(r);
            for (int c = 0; c < columns; c++) {
                if (c < line_strings.size()) {
                    String cur_str = line_strings.get(c);
                    Rectangle rect = g.getFontMetrics().getStringBounds(cur_str, g).getBounds();
                    rect.width += 6;
                    if (rect.width > col_width[c]) {
                        col_width[c] = rect.width;
                    }
                    if (rect.height > row_height[r]) {
                        row_height[r] = rect.height;
                    }
                }
            }
        }
        int width_sum = 0;
        for (int w : col_width) {
            width_sum += w;
        }
        int[] normalized_widths = new int[columns];
        // Scales column widths to the thumb width in integer arithmetic. For example, 30 and 30
        // out of a sum of 60 become 50 and 50; truncation can leave the total short of the width.
        for (int cw_index = 0; cw_index < columns; cw_index++) {
            normalized_widths[cw_index] = (width * col_width[cw_index]) / width_sum; 
        }
        g.setColor(HEADER_FILL_COLOR);
        g.fillRect(xsrc, ysrc, width, THUMB_ROW_HEIGHT);
        g.setColor(src_table.getTextColor());
        int current_y = ysrc;
        // Every row advances by THUMB_ROW_HEIGHT whatever its measured height. Text sits 3 px in
        // from the column edge, with its baseline at the row middle plus half the text height.
        for (int r = 0; r < rows; r++) {
            List<String> line_strings = strings.get(r);
            int current_x = xsrc;
            for (int c = 0; c < columns; c++) {
                if (c < line_strings.size()) {
                    Dimension text_size = measureStringPixelSize(g, line_strings.get(c));
                    int dx = current_x + 3;
                    int dy = current_y + (THUMB_ROW_HEIGHT + text_size.height) / 2;
                    g.drawString(line_strings.get(c), dx, dy);
                    current_x += normalized_widths[c];
                }
            }
            current_y += THUMB_ROW_HEIGHT;
        }
        g.setColor(Color.DARK_GRAY);
        // Grid lines every 15 px while under the thumb height fall at 0, 15, 30 and 45.
        for (int pheight = 0; pheight <  height; pheight += THUMB_ROW_HEIGHT) {
            g.drawLine(xsrc, ysrc + pheight, xsrc + width - 1, ysrc + pheight);
        }
        int current_col_width = 0;
        for (int c = 0; c < (columns - 1); c++) {
            current_col_width += normalized_widths[c];
            g.drawLine(xsrc + current_col_width, ysrc, xsrc + current_col_width, ysrc + height - 1);
        }
        g.drawRect(xsrc, ysrc, width - 1, height - 1);
        g.setFont(old_font);
        g.setColor(old_color);
    }

    private static final int THUMB_ROW_HEIGHT = 15;

    private static final Color HEADER_FILL_COLOR = new Color(198, 198 ,198);
    /**
     * Only the RGB of this color is used; paintElement takes the alpha from the table's fill
     * opacity.
     */
    private static final Color SELECTED_ROW_FILL_COLOR = new Color(210, 210, 210);

    /**
     * Built once, size 9, from the default font name for no plot; it is used for every thumbnail.
     */
    private static final Font FONT_THUMB_TEXT = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 9);

    /**
     * Shared by every TableRenderer; paintElement reconfigures it on each scrollable paint, so it
     * holds only the last painted table's geometry.
     */
    private static final ScrollBar SCROLLBAR = new ScrollBar();
    private static final ScrollBarRenderer SCROLLBAR_RENDERER = new ScrollBarRenderer();
}
