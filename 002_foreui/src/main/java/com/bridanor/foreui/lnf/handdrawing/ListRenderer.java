/*
 * Paints a list element. paintElement clips to the element's box, draws the optional border image,
 * then draws each item row from the top with its selection highlight, optional icon and text.
 * fillElementBackground paints striped rows, alternating the fill color with the alternate-row
 * color, down the full height, whatever the item count. Both methods clip to the box and restore
 * the caller's clip, color and font. paintThumb paints a shrunken clone with smaller rows and
 * font.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ListRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        List list = (List) element;
        // Each entry may carry an icon reference; getImageDataFromText and getPureText split it
        // into an image and the displayed text.
        java.util.List listStrings = list.getListStrings();
        int count = listStrings.size();

        int x = (int) list.getX();
        int y = (int) list.getY();
        int width = (int) list.getWidth();
        int height = (int) list.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        // Intersects with the existing clip, so rows below the bottom edge are cut off instead of
        // spilling out.
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width, height)));

        if (list.isPaintBorder()) {
            drawImageWith9Grids(g, list.getState() == 64 ? getImageIcon("rect_disabled.png").getImage() : getImageIcon("rect.png").getImage(), x, y, x + width - 1, y + height - 1, new Insets(5, 5, 5, 5), true);
        }

        String fontName = list.getFontName();
        if (fontName == null) {
            fontName = HandDrawingLnf.getDefaultFontName();
        }

        g.setFont(new Font(fontName, Font.PLAIN, (int) list.getFontSize()));

        int xx = x;
        int yy = y;
        // Rows are stacked without scrolling, so row i starts at y + i * rowHeight.
        for (int i = 0; i < count; i++) {
            if (list.getSelectedIndex() == i) {
                // The highlight is inset 4 px on the left, 3 px on the right, 5 px from the row
                // top, and ends 2 px above the next row.
                drawImageWith9Grids(g, getImageIcon("selection.png").getImage(), xx + 4, yy + 5, xx + width - 3, yy - 2 + list.getRowHeight(), new Insets(3, 3, 3, 3), true);
            }
            g.setColor(list.getTextColor());
            if (list.getState() == 64) {
                g.setColor(HandDrawingLnf.getDisabledTextColor(list.getTextColor()));
            }
            String text = (String) listStrings.get(i);
            String pure_text = List.getPureText(text);

            ImageData imageData = list.getImageDataFromText(text);

            Rectangle2D bounds = measureStringBounds(g, pure_text);

            Dimension size = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
            // The icon and its gap are added to the content width, so the fitting test below
            // treats icon and text as one block.
            if (imageData != null) {
                size.width += imageData.getDisplayWidth();
                size.width += list.getIconTextGap();
            }
            // By default the content starts textMargin from the left edge.
            int cur_x = xx + list.getTextMargin();
            // If the content and both margins don't fit, the content is centered instead and
            // clamped to the left edge; for width 60, margin 5 and content 56, 66 > 60 gives cur_x
            // = xx + 2.
            if (width < size.width + list.getTextMargin() * 2) {
                cur_x = xx + (width - size.width) / 2;
                if (cur_x < xx)
                    cur_x = xx;
            }

            if (imageData != null) {
                // The icon is centered vertically in the row, and the text is then moved past the
                // icon and its gap.
                g.drawImage(imageData.getDisplayImage(), cur_x, yy + (list.getRowHeight() - imageData.getDisplayHeight()) / 2, null);
                cur_x += (imageData.getDisplayWidth() + list.getIconTextGap());
            }
            // Centers the text box in the row; the negative bounds.getY() turns the top into a
            // baseline.
            g.drawString(pure_text, cur_x, yy + (list.getRowHeight() - size.height) / 2 + (int) bounds.getY());

            yy += list.getRowHeight();
        }

        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setClip(oldClip);

    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(60, 45);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            final List list = (List) element.clone();

            Dimension dim = getThumbSize(list);
            list.changeWidth(dim.width);
            list.changeHeight(dim.height);
            // Smaller rows and font let several items show in the 60x45 thumbnail.
            list.setRowHeight(15);
            list.setFontSize(9.0f);

            paintElement(g, list);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int fill_opacity = element.getFillOpacity();
        // Zero opacity means no background at all, including the alternate rows.
        if (fill_opacity <= 0)
            return;
        List list = (List) element;
        int x = (int) element.getX();
        int y = (int) element.getY();
        int width = (int) element.getWidth();
        int height = (int) element.getHeight();
        Shape oldClip = g.getClip();

        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width, height)));

        Color oldColor = g.getColor();
        Color fillColor = (Color) element.getFillColor();
        Color bg_color = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fill_opacity);

        int row_y = 0;
        int row_index = 0;
        // The alternate color takes the list's fill opacity as its alpha, and is opaque white when
        // the list has none.
        Color alternateRowBgColor = HandDrawingLnf.getAlternateRowBgColor(list.getAlternateRowBgColor(), list.getFillOpacity());

        // Stripes run until the box height is covered, so empty space below the last item is
        // striped too.
        while (row_y < height) {
            // The first row starts 2 px lower, and the last row stops 2 px above the bottom, to
            // stay inside the border; with height 50 and rowHeight 20, the row at 40 gets margin
            // 12 and fills 40 to 48.
            int row_top_margin = row_index == 0 ? 2 : 0;
            int row_bottom_margin = row_y + list.getRowHeight() >= height ? row_y + list.getRowHeight() - height + 2 : 0;
            // Odd rows use the alternate color and even rows use the fill color, both inset 2 px
            // on each side.
            if (row_index % 2 == 1) {
                g.setColor(alternateRowBgColor);
                g.fillRect(x + 2, y + row_y + row_top_margin, width - 4, list.getRowHeight() - row_top_margin - row_bottom_margin);
            } else {
                g.setColor(bg_color);
                g.fillRect(x + 2, y + row_y + row_top_margin, width - 4, list.getRowHeight() - row_top_margin - row_bottom_margin);
            }
            row_y += list.getRowHeight();
            row_index++;
        }

        g.setColor(oldColor);
        g.setClip(oldClip);
    }
}
