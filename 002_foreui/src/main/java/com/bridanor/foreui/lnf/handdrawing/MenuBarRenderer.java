/*
 * Paints a horizontal menu bar. It stretches a background image over the box, then lays the items
 * out left to right, each starting one margin after the previous text. Before an item's text it
 * draws the item's optional icon, and behind the selected item it draws a highlight. All items
 * share one baseline, computed from the first item, and the caller's color and font are restored
 * at the end. fillElementBackground fills the box inset by 2 px with the fill color at the fill
 * opacity.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class MenuBarRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        MenuBar menu_bar = (MenuBar) element;
        int x = (int) menu_bar.getX();
        int y = (int) menu_bar.getY();
        int width = (int) menu_bar.getWidth();
        int height = (int) menu_bar.getHeight();

        String[] item_texts = menu_bar.getMenuTexts();
        int count = item_texts.length;
        int menu_margin = menu_bar.getMenuMargin();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        // Inset 1 px on each side horizontally; vertically it covers the full height.
        drawImageWith9Grids(g, getImageIcon("menubar_bg.png").getImage(), x + 1, y, x + width - 1, y + height, new Insets(5, 5, 5, 5), true);

        String fontName = menu_bar.getFontName();
        if (fontName == null) {
            fontName = HandDrawingLnf.getDefaultFontName();
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) menu_bar.getFontSize()));

        int cur_x = x + menu_margin;
        // -1 marks "not yet computed"; the baseline is taken from the first item only and reused,
        // so every item shares it.
        int text_y = -1;
        for (int i = 0; i < count; i++) {
            // ox keeps the item's start for the icon and highlight, while cur_x moves past the
            // icon to where the text begins.
            int ox = cur_x;
            ImageData imageData = menu_bar.getImageDataFromText(item_texts[i]);
            if (imageData != null) {
                cur_x += (imageData.getDisplayWidth() + menu_bar.getIconTextGap());
            }
            String text = MenuBar.getPureText(item_texts[i]);
            Rectangle2D bounds = measureStringBounds(g, text);
            if (text_y == -1) {
                text_y = (int) (y + (height - bounds.getHeight()) / 2 + bounds.getY());
            }
            if (menu_bar.getSelectedIndex() == i) {
                int adder = imageData == null ? 0 : imageData.getDisplayWidth() + menu_bar.getIconTextGap();
                // The highlight reaches half a margin beyond each side of icon and text; with
                // margin 20, ox 100, no icon and a 40 px text, it spans 89 to 148.
                drawImageWith9Grids(g, getImageIcon("selection.png").getImage(), ox - menu_margin / 2 - 1, y + 2, (int) (ox + menu_margin / 2 + adder + bounds.getWidth() - 2), y + height - 2, new Insets(3, 3, 3, 3), true);
            }
            if (imageData != null) {
                // The icon is centered vertically in the bar's height.
                g.drawImage(imageData.getDisplayImage(), ox, y + (int) (menu_bar.getHeight() - imageData.getDisplayHeight()) / 2, null);
            }
            if (menu_bar.getState() == 64) {
                g.setColor(HandDrawingLnf.getDisabledTextColor(menu_bar.getTextColor()));
            } else {
                g.setColor(menu_bar.getTextColor());
            }

            g.drawString(text, cur_x, text_y);

            // The next item starts one margin after this item's text ends.
            cur_x = (int) (cur_x + bounds.getWidth()) + menu_margin;
        }
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int fill_opacity = element.getFillOpacity();
        // Zero or negative opacity leaves the background unpainted.
        if (fill_opacity <= 0)
            return;

        Color oldColor = g.getColor();
        Color fillColor = element.getFillColor();
        Color bg_color = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fill_opacity);
        g.setColor(bg_color);
        // Inset 2 px on every side, so the fill stays inside the background image's edge.
        g.fillRect((int) element.getX() + 2, (int) element.getY() + 2, (int) element.getWidth() - 4, (int) element.getHeight() - 4);

        g.setColor(oldColor);
    }
}
