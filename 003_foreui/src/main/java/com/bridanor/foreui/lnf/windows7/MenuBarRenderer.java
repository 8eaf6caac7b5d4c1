/*
 * Paints a Windows 7 style horizontal menu bar. A nine-grid background image is inset 8 pixels on
 * each side, and the menu texts are drawn left to right, each with an optional icon and, for the
 * selected index, a selection image behind it. Each item advances the pen by its icon width and
 * gap, its text width and the menu margin. All items share one baseline computed from the first
 * item. The caller's color and font are restored; the clip is never changed.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class MenuBarRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement ele) {
        MenuBar menuBar = (MenuBar) ele;

        int x = (int) menuBar.getX();
        int y = (int) menuBar.getY();
        int w = (int) menuBar.getWidth();
        int h = (int) menuBar.getHeight();
        String[] itemStrings = menuBar.getMenuTexts();
        int count = itemStrings.length;
        int menuMargin = menuBar.getMenuMargin();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        // Draw the whole background.
        Image bgImage = getImageIcon("menubar_bg.png").getImage();
        // The background covers the full height but stops 8 pixels short of each side.
        drawImageWith9Grids(g, bgImage, x + 8, y, x + w - 8, y + h, new Insets(0, 2, 3, 2), true);

        String fontName = menuBar.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(menuBar.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) menuBar.getFontSize()));

        // The first item begins after the 8-pixel inset plus one menu margin.
        int currentItemX = x + menuMargin + 8;
        // -1 marks that the shared baseline has not been computed yet.
        int fontDrawY = -1;
        for (int i = 0; i < count; i++) {
            // oldXPos keeps the item's left edge, where the icon and selection go, while
            // currentItemX moves on to where the text starts.
            int oldXPos = currentItemX;

            ImageData icon = menuBar.getImageDataFromText(itemStrings[i]);
            if (icon != null) {
                currentItemX += icon.getDisplayWidth() + menuBar.getIconTextGap();
            }

            String pureText = MenuBar.getPureText(itemStrings[i]);
            Rectangle2D rect = measureStringBounds(g, pureText);
            // The baseline comes from the first item's bounds only, and every later item reuses
            // it.
            if (fontDrawY == -1) {
                // All menu items are on same row.
                fontDrawY = (int) (y + (h - rect.getHeight()) / 2 + rect.getY());
            }

            if (menuBar.getSelectedIndex() == i) {
                // Draw selected wrapper of this item.
                int offsetWidth = (icon == null) ? 0 : icon.getDisplayWidth() + menuBar.getIconTextGap();
                Image selectionImage = getImageIcon("menubar_selection.png").getImage();
                // The selection extends half a margin left of the item and ends half a margin past
                // its text: with margin 10, no icon, item at 100 and text 40 wide, it spans 95 to
                // 145, from y + 3 to y + h - 3.
                int wrapperX = oldXPos - menuMargin / 2;
                int wrapperY = y + 3;
                drawImageWith9Grids(g, selectionImage, wrapperX, wrapperY, (int) (wrapperX + offsetWidth + rect.getWidth() + menuMargin), wrapperY + h - 6, new Insets(2, 2, 2, 2), true);
            }

            if (icon != null) {
                // The icon sits at the item's left edge and is centered on the bar's height.
                g.drawImage(icon.getDisplayImage(), oldXPos, y + (int) (menuBar.getHeight() - icon.getDisplayHeight()) / 2, null);
            }

            // State 64 is the disabled state.
            if (menuBar.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(Windows7Lnf.getDisabledTextColor(menuBar.getTextColor()));
            } else {
                g.setColor(menuBar.getTextColor());
            }
            g.drawString(pureText, currentItemX, fontDrawY);

            // The next item starts one margin after this text's end, truncated to int: from 100
            // with width 40.6 and margin 10 it is 150.
            currentItemX = (int) (currentItemX + rect.getWidth()) + menuMargin;
        }

        // Restore env.
        g.setColor(oldColor);
        g.setFont(oldFont);
    }
}
