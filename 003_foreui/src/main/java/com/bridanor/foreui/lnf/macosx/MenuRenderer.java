/*
 * Paints a popup menu. fillElementBackground draws a soft shadow around the bounds and then the
 * fill colour, and paintElement draws the rows over it. Rows go top-down: separators draw a line
 * and advance SEPARATOR_HEIGHT, and other items advance rowHeight. Each item can have an icon,
 * left text and a right part that is either an expand arrow or right-aligned text; the selected
 * item has a gradient and white text. Rows taller than 15 get rounded corners and an inset
 * highlight. getRealFillColor maps the default fill to a lighter preferred colour and is shared by
 * the background fill and createExpandArrowImage.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * <code>MenuRenderer</code> is mac os xs paint logic for rendering Menu object.
 * <p>
 */
public class MenuRenderer extends BaseRenderer {

    /**
     * Replaces the default fill colour when painting, so an untouched menu shows this lighter
     * colour.
     */
    private static final Color PREFERRED_BG_COLOR = new Color(246, 245, 246);

    /**
     * Fill of a freshly built Menu, compared against in getRealFillColor to detect an unchanged
     * fill.
     */
    private static final Paint DEFAULT_BG_COLOR = new Menu().getFillColor();

    @Override
    public void paintElement(Graphics g, BaseElement element) {

        Menu m = (Menu) element;

        java.util.List itemStrings = m.getItemStrings();
        final int size = itemStrings.size();

        final int x = (int) m.getX();
        final int y = (int) m.getY();
        final int width = (int) m.getWidth();
        final int height = (int) m.getHeight();

        final int selectedIndex = m.getSelectedIndex();

        Color c = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        // Rows and text that run past the menu bounds are cut off by this clip.
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width, height)));

        String fontName = m.getFontName();
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(m.getOwnerPlot());
        g.setFont(new Font(fontName, Font.PLAIN, (int) m.getFontSize()));

        int currY = y;
        int currX = x;
        for (int i = 0; i < size; ++i) {
            String text = (String) itemStrings.get(i);

            // A separator is a line one pixel below the row top, inset 2 pixels at each end. It
            // still takes an index, so selectedIndex counts separators too.
            if (Menu.isSeparator(text)) {
                g.setColor(BORDER_COLOR);
                g.drawLine(x + 2, currY + 1, x + width - 2, currY + 1);
                currY += Menu.SEPARATOR_HEIGHT;
                continue;
            }

            boolean selected = (selectedIndex == i);

            if (selected) {
                // selection background using gradient paint
                java.awt.GradientPaint gp = new java.awt.GradientPaint(x, currY, SELECTION_BG_COLOR_FROM, x, currY
                        + m.getRowHeight(), SELECTION_BG_COLOR_TO);
                Graphics2D g2d = (Graphics2D) g;
                Paint oldPaint = g2d.getPaint();
                g2d.setPaint(gp);
                // Rows taller than 15 get a highlight inset 5 at the top and 3 at the bottom;
                // shorter rows get 3 and 1. For rowHeight 22 it fills 14 pixels from currY + 5,
                // and for rowHeight 15 it fills 11 from currY + 3.
                if (m.getRowHeight() > 15) {
                    g2d.fillRect(x, currY + 5, width - 1, m.getRowHeight() - 8);
                }
                else {
                    g2d.fillRect(x, currY + 3, width - 1, m.getRowHeight() - 4);
                }
                g2d.setPaint(oldPaint);

            }

            // The colour is kept in a variable because the right-hand text resets it after the
            // arrow branch.
            Color textColor = selected ? Color.WHITE : m.getTextColor();

            g.setColor(textColor);

            // paint item string with icon
            String pureText = Menu.getPureText(text);

            // The icon comes from the raw item text, while the pure text is what gets split and
            // drawn.
            final ImageData id = m.getImageDataFromText(text);

            Rectangle2D textBounds = measureStringBounds(g, pureText);
            Dimension itemSize = new Dimension((int) textBounds.getWidth(), (int) textBounds.getHeight());
            if (id != null) {
                itemSize.width += id.getDisplayWidth();
                itemSize.width += m.getIconTextGap();
            }

            int textPaintX = currX + m.getTextMargin();
            // When icon plus text plus both margins do not fit, the item is centred and clamped to
            // the left edge, as in the list.
            if (width < itemSize.width + m.getTextMargin() * 2) { // not enough space, paint row item centred
                textPaintX = currX + (width - itemSize.width) / 2;
                if (textPaintX < currX)
                    textPaintX = currX;
            }

            // textPaintX stays at the icon's left edge, with the text offset kept apart. The
            // right-hand part mirrors that same left inset from the right edge.
            int xOffset = 0;
            if (id != null) {
                g.drawImage(id.getDisplayImage(), textPaintX, currY + (m.getRowHeight() - id.getDisplayHeight()) / 2,
                        null);
                xOffset += (id.getDisplayWidth() + m.getIconTextGap());
            }

            int textY = currY + (m.getRowHeight() - itemSize.height) / 2 + (int) textBounds.getY();
            // texts[0] is drawn at the left; texts[1] is null when there is no right-hand part.
            String[] texts = Menu.splitItemAsTwoParts(pureText);
            g.drawString(texts[0], textPaintX + xOffset, textY);

            if (texts[1] != null) {
                if (Menu.isExpandArrow(texts[1])) {
                    Image expandArrow = getImageIcon(selected ? "menu_arrow_highlighted.png" : "menu_arrow_normal.png").getImage();
                    // The arrow is placed the left inset plus 9 pixels in from the right edge, so
                    // for x 0, width 120 and textPaintX 4 it is drawn at 107. It is centred
                    // vertically, then moved down 2 pixels.
                    g.drawImage(expandArrow, x + width - (textPaintX - x) - 9, currY + 2
                            + (m.getRowHeight() - expandArrow.getHeight(null)) / 2, null);
                }
                else { // plain text
                    g.setColor(textColor);
                    Rectangle2D textBounds2 = measureStringBounds(g, texts[1]);
                    // The right-hand text ends as far from the right edge as the left text starts
                    // from the left. With width 120, inset 4 and text 30, it starts at 86.
                    int endTextPaintX = x + width - (int) textBounds2.getWidth()
                            - (textPaintX - x);
                    g.drawString(texts[1], endTextPaintX, textY);
                }
            }

            currY += m.getRowHeight();
        }

        // The border follows the same rowHeight > 15 rule as the background fill, so a rounded
        // border matches a rounded fill.
        g.setColor(BORDER_COLOR);
        if (m.getRowHeight() > 15) {
            g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
        }
        else {
            g.drawRect(x, y, width - 1, height - 1);
        }

        g.setFont(oldFont);
        g.setColor(c);
        g.setClip(oldClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {

        return new Dimension(80, 45);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {

        try {
            // The thumbnail is painted from a clone, so resizing it and setting rows of 15 with
            // font 9 never touches the real menu.
            Menu thumbElement = (Menu) element.clone();
            Dimension thumbSize = getThumbSize(thumbElement);
            thumbElement.changeWidth(thumbSize.width);
            thumbElement.changeHeight(thumbSize.height);
            thumbElement.setRowHeight(15);
            thumbElement.setFontSize(9);

            paintElement(g, thumbElement);
        }
        catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }

    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {

        // draw shadow background
        Image shadowImg = getImageIcon("menu_shadow.png").getImage();
        int x = (int) element.getX();
        int y = (int) element.getY();

        // The shadow extends 20 pixels beyond each side, and its 25-pixel insets give the corner
        // size that stays apart from the stretched centre.
        drawImageWith9Grids(g, shadowImg, x - 20, y - 20, x + (int) element.getWidth() + 20,
                y + (int) element.getHeight() + 20, new Insets(25, 25, 25, 25), false);

        // then, fill with fill color to cover shadow bg's center part
        int fillOpacity = element.getFillOpacity();
        // With zero opacity nothing is filled, and the shadow's centre stays visible through the
        // menu.
        if (fillOpacity > 0) {
            // This cast requires the element to be a Menu, because the rounded fill depends on its
            // row height.
            Menu m = (Menu) element;
            Color c = g.getColor();
            Color realColor = getRealFillColor(element, null);
            g.setColor(new Color(realColor.getRed(), realColor.getGreen(), realColor
                    .getBlue(), fillOpacity));
            if (m.getRowHeight() > 15) {
                g.fillRoundRect((int) element.getX(), (int) element.getY(), (int) element.getWidth(), (int) element
                        .getHeight(), 8, 8);
            }
            else {
                g.fillRect((int) element.getX(), (int) element.getY(), (int) element.getWidth(), (int) element
                        .getHeight());
            }
            g.setColor(c);
        }
    }

    @Override
    public Color getRealFillColor(BaseElement element, Object context) {
        Paint p = element.getFillColor();

        // A fill that is not a plain Color is treated as gray; a fill equal to the default Menu
        // fill is swapped for the preferred colour.
        Color c = (p instanceof Color) ? (Color) p : Color.gray;
        return DEFAULT_BG_COLOR.equals(c) ? PREFERRED_BG_COLOR : c;
    }

    /**
     * Create image for Menu expand arrow.
     */
    public BufferedImage createExpandArrowImage(BaseElement element, boolean highlighted) {
        // Builds the expand arrow over its row background as one image: the gradient's start
        // colour when highlighted, otherwise the real fill at the element's opacity.
        Image img = getImageIcon(highlighted ? "menu_arrow_highlighted.png" : "menu_arrow_normal.png").getImage();
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        // A throwaway RGB image supplies a device configuration for a compatible translucent
        // image, and its Graphics is disposed at once.
        Graphics2D tmpSrcG2d = (new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)).createGraphics();
        BufferedImage newImg = tmpSrcG2d.getDeviceConfiguration().createCompatibleImage(width, height,
                BufferedImage.TRANSLUCENT);
        tmpSrcG2d.dispose();

        Graphics2D g2d = newImg.createGraphics();
        if (highlighted) {
            g2d.setColor(SELECTION_BG_COLOR_FROM);
            g2d.fillRect(0, 0, width, height);
        }
        else { // when row is not selected, fill row bg
            // For an unselected row with zero opacity, no background is drawn and only the arrow
            // shows over transparency.
            int fillOpacity = element.getFillOpacity();
            if (fillOpacity > 0) {
                // fill bg color
                Color realFillColor = getRealFillColor(element, null);
                g2d.setColor(new Color(realFillColor.getRed(), realFillColor.getGreen(), realFillColor.getBlue(), fillOpacity));
                g2d.fillRect(0, 0, width, height);
            }
        }
        // The arrow is drawn last so it sits on top of the background.
        g2d.drawImage(img, 0, 0, null);
        g2d.dispose();
        return newImg;
    }

    private static final Color SELECTION_BG_COLOR_FROM = new Color(81, 112, 246);

    private static final Color SELECTION_BG_COLOR_TO = new Color(14, 55, 231);

    private static final Color BORDER_COLOR = new Color(220, 219, 220);

}
