/*
 * Paints a list element and its thumbnail. paintElement clips to the element bounds and stripes
 * alternate rows across the whole height. It then draws each string top-down, one rowHeight apart,
 * with an optional icon; the selected row gets a blue gradient and white text. A three-tone
 * border, or a single gray one when disabled, follows, and the caller's font, colour and clip are
 * restored at the end. paintThumb paints a clone at 60x45 with rows of 15 and font 9, and
 * fillThumbBackground whitens the thumbnail area first.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * <code>ListRenderer</code> is mac os xs paint logic for rendering List object.
 * <p>
 */
public class ListRenderer extends BaseRenderer {

    /**
     * These border colours run from dark at the top, through the sides, to light at the bottom; a
     * disabled list uses only the side colour, passed through getDisabledBorderColor.
     */
    private final Color BORDER_COLOR_TOP = new Color(124, 124, 124);

    private final Color BORDER_COLOR_SIDE = new Color(195, 195, 195);

    private final Color BORDER_COLOR_BOTTOM = new Color(221, 221, 221);

    @Override
    public void paintElement(Graphics g, BaseElement element) {

        List l = (List) element;

        java.util.List listStrings = l.getListStrings();
        final int size = listStrings.size();

        final int x = (int) l.getX();
        final int y = (int) l.getY();
        final int width = (int) l.getWidth();
        final int height = (int) l.getHeight();

        Color c = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        // Intersecting with the existing clip keeps stripes, rows past the bottom edge and wide
        // text inside the element.
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width, height)));

        // paint alternate row bg
        int currY = 0;
        // Stripes cover the full height whatever the item count: odd-numbered rows are skipped and
        // even ones filled. With height 50 and rowHeight 20, only the band from 20 to 40 is
        // filled; a stripe crossing the bottom edge is cut by the clip.
        int rowCount = 0;
        // A null alternate colour gives MacOsXLnf.ALT_ROW_BG_COLOR; otherwise that colour's RGB is
        // used with the fill opacity as alpha.
        Color altRowBgColor = MacOsXLnf.getAlternateRowBgColor(l.getAlternateRowBgColor(), l.getFillOpacity());
        while (currY < height) {
            rowCount++;
            if (rowCount % 2 == 1) {
                currY += l.getRowHeight();
                continue;
            }
            g.setColor(altRowBgColor);
            g.fillRect(x, y + currY, width, l.getRowHeight());
            currY += l.getRowHeight();
        }

        String fontName = l.getFontName();
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(l.getOwnerPlot());
        g.setFont(new Font(fontName, Font.PLAIN, (int) l.getFontSize()));

        currY = y;
        int currX = x;
        for (int i = 0; i < size; ++i) {

            // Only the row whose index equals getSelectedIndex is highlighted.
            boolean selected = (l.getSelectedIndex() == i);
            if (selected) {
                // selection background using gradient paint
                java.awt.GradientPaint gp = new java.awt.GradientPaint(x, currY, SELECTION_BG_COLOR_FROM, x, currY
                        + l.getRowHeight(), SELECTION_BG_COLOR_TO);
                Graphics2D g2d = (Graphics2D) g;
                Paint oldPaint = g2d.getPaint();
                g2d.setPaint(gp);
                // The gradient runs from the row top to its bottom, while the fill starts one
                // pixel lower and spans the full width.
                g2d.fillRect(currX, currY + 1, width, l.getRowHeight());
                g2d.setPaint(oldPaint);

                g.setColor(Color.WHITE);
            }
            else {
                g.setColor(l.getTextColor());

            }

            // state 64 is the disabled state
            if (l.getState() == MultiStateElement.STATE_DISABLED)
                g.setColor(MacOsXLnf.getDisabledTextColor(l.getTextColor()));

            // paint item string with icon
            String rowText = (String) listStrings.get(i);
            // The raw row text is kept for getImageDataFromText, and only the pure text is drawn
            // and measured.
            String pureText = List.getPureText(rowText);

            final ImageData id = l.getImageDataFromText(rowText);

            Rectangle2D textBounds = measureStringBounds(g, pureText);
            // The icon width and gap are added to the text width so centring treats icon and text
            // as one block.
            Dimension itemSize = new Dimension((int) textBounds.getWidth(), (int) textBounds.getHeight());
            if (id != null) {
                itemSize.width += id.getDisplayWidth();
                itemSize.width += l.getIconTextGap();
            }

            int textPaintX = currX + l.getTextMargin();
            // When the item plus a margin on each side does not fit, it is centred instead and
            // clamped to the left edge. For width 60, item 70 and margin 4, 60 < 78 gives (60 -
            // 70) / 2 = -5, which is clamped to currX.
            if (width < itemSize.width + l.getTextMargin() * 2) { // not enough space, paint row item centred
                textPaintX = currX + (width - itemSize.width) / 2;
                if (textPaintX < currX)
                    textPaintX = currX;
            }
            if (id != null) {
                // The icon is centred vertically in the row, and the text then moves right past it
                // and the gap.
                g.drawImage(id.getDisplayImage(), textPaintX, currY + (l.getRowHeight() - id.getDisplayHeight()) / 2,
                        null);
                textPaintX += (id.getDisplayWidth() + l.getIconTextGap());
            }

            // The text height is centred in the row, and the measured y offset is added to that
            // top.
            g.drawString(pureText, textPaintX, currY + (l.getRowHeight() - itemSize.height) / 2 + (int) textBounds.getY());
            currY += l.getRowHeight();
        }

        // Disabled lists get one gray rectangle; enabled ones get a darker top line, lighter sides
        // and the lightest bottom.
        if (l.isPaintBorder()) {
            if (l.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(MacOsXLnf.getDisabledBorderColor(BORDER_COLOR_SIDE));
                g.drawRect(x, y, width - 1, height - 1);
            }
            else {
                g.setColor(BORDER_COLOR_TOP);
                g.drawLine(x, y, x + width - 1, y);
                g.setColor(BORDER_COLOR_SIDE);
                g.drawLine(x, y, x, y + height - 1);
                g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
                g.setColor(BORDER_COLOR_BOTTOM);
                g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
            }
        }

        // The caller's font, colour and clip are restored in that order.
        g.setFont(oldFont);
        g.setColor(c);
        g.setClip(oldClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {

        return new Dimension(60, 45);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {

        try {
            List thumbElement = (List) element.clone();
            Dimension thumbSize = getThumbSize(thumbElement);
            thumbElement.changeWidth(thumbSize.width);
            thumbElement.changeHeight(thumbSize.height);
            // A fixed row height of 15 on the clone gives three rows in the 45-pixel thumbnail.
            thumbElement.setRowHeight(15);
            thumbElement.setFontSize(9);

            paintElement(g, thumbElement);
        }
        catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }

    }

    /**
     * The fill uses the element's position but the thumbnail size, not the element's own width and
     * height.
     */
    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {

        final int x = (int) element.getX();
        final int y = (int) element.getY();

        Dimension thumbSize = getThumbSize(element);
        final int width = thumbSize.width;
        final int height = thumbSize.height;

        Color c = g.getColor();
        g.setColor(Color.WHITE);
        g.fillRect(x, y, width, height);
        g.setColor(c);
    }

    /**
     * Start and end colours of the vertical gradient behind the selected row.
     */
    private static final Color SELECTION_BG_COLOR_FROM = new Color(81, 112, 246);

    private static final Color SELECTION_BG_COLOR_TO = new Color(14, 55, 231);

}
