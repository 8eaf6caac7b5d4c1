/*
 * Paints a Windows 7 style drop-down menu, clipped to its bounds, stacking rows down from the top.
 * A separator entry becomes a two-line groove of fixed SEPARATOR_HEIGHT. Any other entry takes
 * getRowHeight, with an optional selection image, an icon and left text, then either an expand
 * arrow image or right-aligned text. fillElementBackground draws a shadow image 8 pixels beyond
 * the bounds and then the fill. getRealFillColor, used by both background fills and
 * createExpandArrowImage, swaps the Menu default fill for a light gray. The thumbnail is an 80×45
 * clone.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class MenuRenderer extends BaseRenderer {
    private static final Color BORDER_COLOR = new Color(172, 168, 153);
    private static final Color SEPARATOR_COLOR = new Color(224, 224, 224);
    private static final Color PREFERRED_BG_COLOR = new Color(240, 240, 240);
    /**
     * Computed once, at class load, from a fresh Menu so getRealFillColor can tell whether an
     * element still has the default fill.
     */
    private static final Paint DEFAULT_BG_COLOR = new Menu().getFillColor();

    @Override
    public void paintElement(Graphics g, BaseElement ele) {
        Menu menu = (Menu) ele;
        // Raw list of item strings, each cast to String inside the loop.
        List itemStrings = menu.getItemStrings();
        int count = itemStrings.size();

        int x = (int) menu.getX();
        int y = (int) menu.getY();
        int w = (int) menu.getWidth();
        int h = (int) menu.getHeight();
        int selectedIndex = menu.getSelectedIndex();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w, h)));

        String fontName = menu.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(menu.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) menu.getFontSize()));

        int currItemY = y;
        int currItemX = x;
        for (int i = 0; i < count; i++) {
            String itemStr = (String) itemStrings.get(i);
            // A separator draws a gray line then a white line, 1 and 2 pixels below the row top
            // and inset 3 pixels. It advances by SEPARATOR_HEIGHT, not the row height, yet still
            // takes an index, so selection indices count separators.
            if (Menu.isSeparator(itemStr)) {
                g.setColor(SEPARATOR_COLOR);
                g.drawLine(x + 3, currItemY + 1, x + w - 4, currItemY + 1);
                g.setColor(Color.white);
                g.drawLine(x + 3, currItemY + 2, x + w - 4, currItemY + 2);
                currItemY += Menu.SEPARATOR_HEIGHT;
                continue;
            }

            // Paint item's background.
            boolean isSelected = (selectedIndex == i);
            if (isSelected) {
                Image bgImage = getImageIcon("menu_selection.png").getImage();
                // The selection is inset 3 pixels on the sides and runs from 4 pixels below the
                // row top to 3 above its bottom: a 22-pixel row at 0 gives 4 to 19.
                int curY = currItemY + 4;
                drawImageWith9Grids(g, bgImage, x + 3, curY, x + w - 3, currItemY + menu.getRowHeight() - 3, new Insets(2, 2, 2, 2), true);
            }

            // Paint item's text.
            Color fontColor = menu.getTextColor();
            g.setColor(fontColor);
            String pureItemStr = Menu.getPureText(itemStr);
            ImageData icon = menu.getImageDataFromText(itemStr);
            Rectangle2D rect = measureStringBounds(g, pureItemStr);
            Dimension textSize = new Dimension((int) rect.getWidth(), (int) rect.getHeight());
            if (icon != null) {
                textSize.width += icon.getDisplayWidth();
                textSize.width += menu.getIconTextGap();
            }
            int adjustX = currItemX + menu.getTextMargin();
            // Same placement as the list: left margin, or centered when the icon-plus-text block
            // and both margins exceed the width, clamped to the left edge.
            if (w < textSize.width + 2 * menu.getTextMargin()) {
                // Draw the text at the center.
                adjustX = currItemX + (w - textSize.width) / 2;
                if (adjustX < currItemX) {
                    adjustX = currItemX;
                }
            }

            // compositeWidth is how far the left text sits past adjustX, which is the icon width
            // plus the gap when an icon is present.
            int compositeWidth = 0;
            if (icon != null) {
                g.drawImage(icon.getDisplayImage(), adjustX,
                        currItemY + (menu.getRowHeight() - icon.getDisplayHeight()) / 2, null);
                compositeWidth += icon.getDisplayWidth() + menu.getIconTextGap();
            }

            // leftPos is the baseline of the centered text box; the left and right parts both use
            // it.
            int leftPos = currItemY + (menu.getRowHeight() - textSize.height) / 2 + (int) rect.getY();
            // The second element is null when the item has no right part; otherwise it is either
            // an expand arrow marker or text such as a shortcut.
            String[] twoParts = Menu.splitItemAsTwoParts(pureItemStr);
            g.drawString(twoParts[0], adjustX + compositeWidth, leftPos);
            if (twoParts[1] != null) {
                if (Menu.isExpandArrow(twoParts[1])) {
                    // Draw arrow image.
                    Image arrowImage = getImageIcon("menu_arrow.png").getImage();
                    // The arrow's left edge is set one pixel more than the left indent in from the
                    // right edge, and the arrow is centered vertically with a one-pixel downward
                    // shift.
                    g.drawImage(arrowImage, x + w - (adjustX - currItemX) - 1,
                            currItemY + 1 + (menu.getRowHeight() - arrowImage.getHeight(null)) / 2, null);

                } else {
                    // Draw text at right part.
                    g.setColor(fontColor);
                    Rectangle2D textRect = measureStringBounds(g, twoParts[1]);
                    // The right part is right-aligned to end the same indent from the right edge
                    // as the text starts from the left: with w 120, indent 20 and 30-pixel text it
                    // runs from x + 70 to x + 100.
                    g.drawString(twoParts[1], x + w - (int) textRect.getWidth() - (adjustX - currItemX), leftPos);
                }
            }
            currItemY += menu.getRowHeight();
        }

        // Paint border.
        g.setColor(BORDER_COLOR);
        // The border is drawn last so it sits over the selection images and the rows.
        g.drawRect(x, y, w - 1, h - 1);

        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setClip(oldClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(80, 45);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // A clone is resized and refonted so the real menu is left untouched; a clone failure
            // is only logged.
            Menu menu = (Menu) element.clone();
            Dimension size = getThumbSize(menu);
            menu.changeWidth(size.width);
            menu.changeHeight(size.height);
            menu.setRowHeight(15);

            menu.setFontSize(9.0f);

            paintElement(g, menu);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        Image shadowImage = getImageIcon("menu_shadow.png").getImage();
        int x = (int) element.getX();
        int y = (int) element.getY();
        int w = (int) element.getWidth();
        int h = (int) element.getHeight();
        // The shadow is drawn first, 8 pixels beyond every edge with 12-pixel nine-grid corners,
        // so the fill that follows covers its inner part.
        drawImageWith9Grids(g, shadowImage, x - 8, y - 8, x + w + 8, y + h + 8, new Insets(12, 12, 12, 12), false);

        // With zero opacity only the shadow is painted.
        int alpha = element.getFillOpacity();
        if (alpha > 0) {
            Color oldColor = g.getColor();

            Color baseColor = getRealFillColor(element, null);
            g.setColor(new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha));
            g.fillRect(x, y, w, h);

            g.setColor(oldColor);
        }
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        int alpha = element.getFillOpacity();
        if (alpha > 0) {
            int x = (int) element.getX();
            int y = (int) element.getY();
            Dimension dim = getThumbSize(element);
            Color oldColor = g.getColor();

            Color baseColor = getRealFillColor(element, null);
            g.setColor(new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha));
            g.fillRect(x, y, dim.width, dim.height);

            g.setColor(oldColor);
        }
    }

    @Override
    public Color getRealFillColor(BaseElement element, Object context) {
        // A non-Color fill becomes gray; a fill equal to the Menu default is replaced by the
        // 240-gray preferred color.
        Color elementColor = (element.getFillColor() instanceof Color) ? (Color) (element.getFillColor()) : Color.gray;
        if (DEFAULT_BG_COLOR.equals(elementColor)) {
            return PREFERRED_BG_COLOR;
        }
        return elementColor;
    }

    /**
     * Returns a translucent image the size of the arrow icon. It is filled light blue when
     * selected, or with the element fill at its opacity otherwise, and has the arrow drawn on top.
     * The throwaway RGB image only supplies a device configuration for a compatible translucent
     * image, and its Graphics is disposed at once.
     */
    public BufferedImage createExpandArrowImage(BaseElement element, boolean isSelected) {
        Image arrowImage = getImageIcon("menu_arrow.png").getImage();
        int arrowW = arrowImage.getWidth(null);
        int arrowH = arrowImage.getHeight(null);
        Graphics2D tempG = new BufferedImage(arrowW, arrowH, BufferedImage.TYPE_INT_RGB).createGraphics();
        BufferedImage img = tempG.getDeviceConfiguration().createCompatibleImage(arrowW, arrowH, Transparency.TRANSLUCENT);
        tempG.dispose();
        Graphics2D new_g = img.createGraphics();
        if (isSelected) {
            new_g.setColor(new Color(225, 236, 250));
            new_g.fillRect(0, 0, arrowW, arrowH);
        } else {
            // Fill background.
            int alpha = element.getFillOpacity();
            if (alpha > 0) {
                Color baseColor = getRealFillColor(element, null);
                new_g.setColor(new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha));
                new_g.fillRect(0, 0, arrowW, arrowH);
            }
        }
        new_g.drawImage(arrowImage, 0, 0, null);
        new_g.dispose();
        return img;
    }
}
