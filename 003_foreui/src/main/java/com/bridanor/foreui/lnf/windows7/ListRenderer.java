/*
 * Paints a Windows 7 style list element and its palette thumbnail with AWT Graphics. paintElement
 * clips to the element bounds and draws, for each row, the selection image, an optional icon and
 * the text, then optional row lines and a border, and restores the caller's color, font and clip.
 * fillElementBackground is a separate pass that lays down alternating row stripes under those
 * rows. paintThumb paints a 60×45 clone with 15-pixel rows and a 9-point font, over the white area
 * that fillThumbBackground fills. Both passes step by getRowHeight, so the row height must be
 * positive or the line and stripe loops never end.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ListRenderer extends BaseRenderer {
    private final Color LINE_COLOR = Color.WHITE;
    private final Color BORDER_COLOR = new Color(130, 135, 144);

    @Override
    public void paintElement(Graphics g, BaseElement ele) {
        List list = (List) ele;
        // Fully qualified because the imported element class List hides java.util.List; each entry
        // is cast to String below.
        java.util.List itemStrings = list.getListStrings();
        int count = itemStrings.size();

        int x = (int) list.getX();
        int y = (int) list.getY();
        int w = (int) list.getWidth();
        int h = (int) list.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        // Intersecting with the caller's clip keeps rows below the height and over-wide text
        // inside the element; the old clip is put back at the end.
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w, h)));

        String fontName = list.getFontName();
        if (fontName == null) {
            // With no font name on the element, the default for the owning plot is used.
            fontName = BaseLnf.getDefaultFontNameByPlot(list.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) list.getFontSize()));

        int currItemY = y;
        int currItemX = x;
        for (int i = 0; i < count; i++) {
            // Paint item's background.
            boolean isSelected = (list.getSelectedIndex() == i);
            if (isSelected) {
                Image bgImage = getImageIcon("list_selection.png").getImage();
                // The selection rectangle is computed from y and the index, not from currItemY,
                // and is inset 2 pixels: with y 0, row height 20 and i 1 it spans 22 to 39.
                int curY = y + 2 + i * list.getRowHeight();
                drawImageWith9Grids(g, bgImage, x + 2, curY, x + w - 2,
                        curY + list.getRowHeight() - 3, new Insets(2, 2, 2, 2), true);
            }

            // Paint item's text.
            // State 64 is the disabled state.
            if (list.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(Windows7Lnf.getDisabledTextColor(list.getTextColor()));
            } else {
                g.setColor(list.getTextColor());
            }
            String itemStr = (String) itemStrings.get(i);
            // The text drawn is the pure text of the raw item string, while any icon is looked up
            // from the same raw string.
            String pureItemStr = List.getPureText(itemStr);
            ImageData icon = list.getImageDataFromText(itemStr);
            Rectangle2D rect = measureStringBounds(g, pureItemStr);
            Dimension textSize = new Dimension((int) rect.getWidth(), (int) rect.getHeight());
            // Icon width and gap are added so the centering test and the centering itself treat
            // icon plus text as one block.
            if (icon != null) {
                textSize.width += icon.getDisplayWidth();
                textSize.width += list.getIconTextGap();
            }
            int adjustX = currItemX + list.getTextMargin();
            // Text starts one margin in from the left unless the block and both margins overflow.
            // For example, with w 60, margin 4 and a 56-pixel block it is centered at x + 2; a
            // 70-pixel block gives -5, which is clamped to x.
            if (w < textSize.width + 2 * list.getTextMargin()) {
                // Draw the text at the center.
                adjustX = currItemX + (w - textSize.width) / 2;
                if (adjustX < currItemX) {
                    adjustX = currItemX;
                }
            }
            if (icon != null) {
                // The icon is centered vertically in its row; the text then starts after the icon
                // and the gap.
                g.drawImage(icon.getDisplayImage(),
                        adjustX,
                        currItemY + (list.getRowHeight() - icon.getDisplayHeight()) / 2,
                        null
                );
                adjustX += icon.getDisplayWidth() + list.getIconTextGap();
            }
            // This centers the measured text box in the row; adding the bounds' y offset turns
            // that top edge into the baseline that drawString takes.
            g.drawString(pureItemStr, adjustX,
                    currItemY + (list.getRowHeight() - ((int) textSize.getHeight())) / 2 + (int) rect.getY());

            currItemY += list.getRowHeight();
        }

        // Paint lines between rows.
        if (list.isPaintHorLines()) {
            g.setColor(LINE_COLOR);
            // Lines start one row height down, so none is drawn on the top edge. With row height
            // 20 and h 50, lines fall at y + 20 and y + 40.
            int currYPos = list.getRowHeight();
            while (currYPos < h) {
                g.drawLine(x, y + currYPos, x + w - 1, y + currYPos);
                currYPos += list.getRowHeight();
            }
        }

        // Paint border.
        if (list.isPaintBorder()) {
            // A disabled list gets a border color derived from the normal one; the rectangle is
            // the same.
            if (list.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
                g.drawRect(x, y, w - 1, h - 1);
            } else {
                g.setColor(BORDER_COLOR);
                g.drawRect(x, y, w - 1, h - 1);
            }
        }

        // Restoring font, color and clip leaves the Graphics as the caller passed it.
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
            // Painting a clone lets the thumbnail resize the element and change its row height and
            // font without touching the real element; if cloning fails, the error is logged and
            // nothing is painted.
            List list = (List) element.clone();
            Dimension size = getThumbSize(list);
            list.changeWidth(size.width);
            list.changeHeight(size.height);
            list.setRowHeight(15);

            list.setFontSize(9.0f);

            paintElement(g, list);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        // The white fill uses the element's position but the fixed thumbnail size, not the
        // element's own size.
        int x = (int) element.getX();
        int y = (int) element.getY();
        Dimension dim = getThumbSize(element);
        int width = dim.width;
        int height = dim.height;

        Color oldColor = g.getColor();

        g.setColor(Color.WHITE);
        g.fillRect(x, y, width, height);

        g.setColor(oldColor);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int alpha = element.getFillOpacity();
        // With zero opacity no stripes are drawn at all, so the area behind shows through.
        if (alpha > 0) {
            List list = (List) element;

            int x = (int) list.getX();
            int y = (int) list.getY();
            int w = (int) list.getWidth();
            int h = (int) list.getHeight();

            Shape oldClip = g.getClip();
            g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w, h)));

            Color oldColor = g.getColor();
            // A fill that is not a plain Color, such as a gradient paint, falls back to gray.
            Color baseColor = (element.getFillColor() instanceof Color) ? (Color) element.getFillColor() : Color.gray;
            Color bgColor = new Color(baseColor.getRed(), baseColor.getGreen(),
                    baseColor.getBlue(), alpha);

            int currY = 0;
            // The odd-row color comes from Windows7Lnf, using the list's alternate color and fill
            // opacity.
            Color alternateRowBgColor = Windows7Lnf.getAlternateRowBgColor(list.getAlternateRowBgColor(), list.getFillOpacity());
            int rowCount = 0;
            while (currY < h) {
                // Row 0 and other even rows get the base fill and odd rows get the alternate
                // color; stripes start at the element top, like the text rows, and the last one is
                // cut off by the clip.
                if (rowCount % 2 == 1) {
                    g.setColor(alternateRowBgColor);
                    g.fillRect(x, y + currY, w, list.getRowHeight());
                } else {
                    g.setColor(bgColor);
                    g.fillRect(x, y + currY, w, list.getRowHeight());
                }

                currY += list.getRowHeight();

                rowCount++;
            }

            g.setColor(oldColor);

            g.setClip(oldClip);
        }
    }
}
