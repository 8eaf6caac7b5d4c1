/*
 * Paints a Tabs element in a Windows 7 style: a strip of tab headers along the top (place mode 0)
 * or bottom (mode 1) and a bordered content area below or above it. paintElement draws only for
 * those two modes, while fillElementBackground treats any mode other than 0 as bottom. Both
 * methods size each tab the same way, from its measured text plus two margins and an optional icon
 * with gap, so the selected tab's fill lines up with its border only while both use the same font
 * and margin. Thumbnails paint a resized clone through the same two methods.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class TabsRenderer extends BaseRenderer {

    private static final Color BORDER_COLOR = new Color(137, 140, 149);

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Tabs t = (Tabs) e;

        int ex = (int) (t.getX());
        int ey = (int) (t.getY());
        int ew = (int) (t.getWidth());
        int eh = (int) (t.getHeight());

        String[] tabStrs = t.getTabText();
        int len = tabStrs.length;
        int selectedIndex = t.getSelectedIndex(); // 0-based
        // An out-of-range selection falls back to the first tab, or to -1 when there are no tabs
        // so that none is marked.
        if (selectedIndex < 0 || selectedIndex >= len) {
            selectedIndex = len == 0 ? -1 : 0;
        }

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        String fontName = t.getFontName();
        if (fontName == null) {
            fontName = Windows7Lnf.getDefaultFontName();
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) t.getFontSize()));
        int titleH = t.getTitleHeight();

        Shape oldClip = g.getClip();
        if (t.getPlaceMode() == 0) { // tabs on top
            // Tab drawing is clipped to the title strip at the top.
            g.setClip(getIntersectClip(oldClip, new Rectangle(ex, ey, ew, titleH)));
            int x = 0;
            for (int i = 0; i < len; i++) {
                ImageData imgData = t.getImageDataFromText(tabStrs[i]);
                String pureStr = Tabs.getPureText(tabStrs[i]);
                Rectangle2D rect = measureStringBounds(g, pureStr);
                Dimension size = new Dimension((int) rect.getWidth(), (int) rect.getHeight());    // the size occupied by text only

                // calculate width of each tab
                int w = size.width + t.getTabMargin() * 2;
                if (imgData != null) {
                    // occupied by icon and space
                    w += imgData.getDisplayWidth() + t.getIconTextGap();
                }

                // The selected tab gets left, top and right lines but no bottom, so it opens into
                // the content area; unselected tabs get a background that starts 2 px lower, so
                // they sit shorter.
                if (i == selectedIndex) {
                    g.setColor(BORDER_COLOR);
                    g.drawLine(ex + x, ey + titleH, ex + x, ey);
                    g.drawLine(ex + x, ey, ex + x + w, ey);
                    g.drawLine(ex + x + w, ey, ex + x + w, ey + titleH);
                } else {
                    drawImageWith9Grids(g, getImageIcon("tabs_tab_bg.png").getImage(), ex + x, ey + 2, ex + x + w, ey + titleH, new Insets(2, 2, 1, 2), true);
                }

                if (t.getState() == 64) { // disabled state
                    g.setColor(Windows7Lnf.getDisabledTextColor(t.getTextColor()));
                } else {
                    g.setColor(t.getTextColor());
                }
                int x0 = x + t.getTabMargin();
                if (imgData != null) {
                    // The icon is centered vertically in the title strip, and the text then starts
                    // after the icon and gap.
                    g.drawImage(imgData.getDisplayImage(), ex + x0, ey + (titleH - imgData.getDisplayHeight()) / 2,
                            null);
                    x0 += imgData.getDisplayWidth() + t.getIconTextGap();
                }
                g.drawString(pureStr, ex + x0, ey + 1 + (titleH - size.height) / 2 + (int) rect.getY());

                // for next loop
                x = x0 + (size.width + t.getTabMargin());
            }

            // paint rectangle
            g.setClip(getIntersectClip(oldClip, new Rectangle(ex, ey + titleH, ew, eh - titleH)));
            g.setColor(BORDER_COLOR);
            g.drawRect(ex, ey + titleH - 1, ew - 1, eh - titleH);
            g.setClip(oldClip);
            g.drawLine(ex + x, ey + titleH - 1, ex + ew - 1, ey + titleH - 1);
        } else if (t.getPlaceMode() == 1) { // tabs at bottom
            // The bottom strip clip includes 1 px above the strip so the selected tab's rectangle
            // top is visible.
            g.setClip(getIntersectClip(oldClip, new Rectangle(ex, ey + eh - titleH - 1, ew, titleH + 1)));
            int x = 0;
            for (int i = 0; i < len; i++) {
                ImageData imgData = t.getImageDataFromText(tabStrs[i]);
                String pureStr = Tabs.getPureText(tabStrs[i]);
                Rectangle2D rect = measureStringBounds(g, pureStr);
                Dimension size = new Dimension((int) rect.getWidth(), (int) rect.getHeight());    // the size occupied by text only

                // calculate width of each tab
                int w = size.width + t.getTabMargin() * 2;
                if (imgData != null) {
                    // occupied by icon and space
                    w += imgData.getDisplayWidth() + t.getIconTextGap();
                }

                if (i == selectedIndex) {
                    g.setColor(BORDER_COLOR);
                    // Unlike the top layout, the selected bottom tab is a full rectangle starting
                    // 2 px above the strip.
                    g.drawRect(ex + x, ey + eh - titleH - 2, w, titleH + 1);
                } else {
                    drawImageWith9Grids(g, getImageIcon("tabs_tab_bg.png").getImage(), ex + x, ey + eh - titleH - 1, ex + x + w, ey + eh - 2, new Insets(0, 2, 2, 2), true);
                }

                if (t.getState() == 64) { // disabled state
                    g.setColor(Windows7Lnf.getDisabledTextColor(t.getTextColor()));
                } else {
                    g.setColor(t.getTextColor());
                }
                int x0 = x + t.getTabMargin();
                if (imgData != null) {
                    // Centered in the bottom strip: with eh=100, titleH=20 and a 16-px icon, the
                    // icon starts at ey+82 within a strip of ey+80 to ey+100.
                    g.drawImage(imgData.getDisplayImage(), ex + x0, ey + eh - (titleH + imgData.getDisplayHeight()) / 2,
                            null);
                    x0 += imgData.getDisplayWidth() + t.getIconTextGap();
                }
                g.drawString(pureStr, ex + x0, ey + eh - 2 - (titleH + size.height) / 2 + (int) rect.getY());

                // for next loop
                x = x0 + (size.width + t.getTabMargin());
            }

            // paint rectangle
            g.setClip(getIntersectClip(oldClip, new Rectangle(ex, ey, ew, eh - titleH)));
            g.setColor(BORDER_COLOR);
            g.drawRect(ex, ey, ew - 1, eh - titleH + 1);
            g.setClip(oldClip);
            g.drawLine(ex + x, ey + eh - titleH - 1, ex + ew - 1, ey + eh - titleH - 1);

        }

        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    @Override
    public Dimension getThumbSize(BaseElement e) {
        // Every tabs element gets the same 100x75 thumbnail.
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement e) {
        try {
            // Changes are made to a clone; if cloning fails, nothing is painted.
            Tabs t = (Tabs) (e.clone());
            Dimension size = getThumbSize(t);

            t.changeWidth(size.width);
            t.changeHeight(size.height);
            t.setFontSize(8);
            t.setTabMargin(5);

            paintElement(g, t);
        } catch (CloneNotSupportedException ex) {

        }
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement e) {
        // A fill opacity of 0 or less skips the fill; otherwise it becomes the fill color's alpha.
        int opacity = e.getFillOpacity();
        if (opacity <= 0) {
            return;
        }

        Tabs t = (Tabs) e;
        int ex = (int) (t.getX());
        int ey = (int) (t.getY());
        int ew = (int) (t.getWidth());
        int eh = (int) (t.getHeight());

        int titleH = t.getTitleHeight();
        String[] tabStrs = t.getTabText();
        int len = tabStrs.length;
        int i;
        // Unlike paintElement, this index is not clamped, so an out-of-range index fills no tab
        // header.
        int selectedIndex = t.getSelectedIndex(); // 0-based

        Color oldColor = g.getColor();
        Color c = e.getFillColor();
        g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), opacity));

        // Mode 0 fills the area below the top strip; every other mode fills the area above a
        // bottom strip.
        if (t.getPlaceMode() == 0) {
            g.fillRect(ex, ey + titleH, ew, eh - titleH);
        } else {
            g.fillRect(ex, ey, ew, eh - titleH);
        }

        int x;
        Font oldFont = g.getFont();
        String fontName = t.getFontName();
        if (fontName == null) {
            fontName = Windows7Lnf.getDefaultFontName();
        }
        // The font must match paintElement's so the measured tab widths, and therefore the x of
        // the selected tab, agree.
        g.setFont(new Font(fontName, Font.PLAIN, (int) t.getFontSize()));

        // in which tab
        x = 0;
        for (i = 0; i < len; i++) {
            ImageData imgData = t.getImageDataFromText(tabStrs[i]);
            String pureStr = Tabs.getPureText(tabStrs[i]);
            Rectangle2D rect = measureStringBounds(g, pureStr);
            Dimension size = new Dimension((int) rect.getWidth(), (int) rect.getHeight());    // the size occupied by text only

            // calculate width of each tab
            int w = size.width + t.getTabMargin() * 2;
            if (imgData != null) {
                // occupied by icon and space
                w += imgData.getDisplayWidth() + t.getIconTextGap();
            }

            // Only the selected tab's header is filled, and the loop stops there; tabs before it
            // only advance x.
            if (i == selectedIndex) {
                if (t.getPlaceMode() == 0) {
                    g.fillRect(ex + x, ey, w, titleH);
                } else {
                    g.fillRect(ex + x, ey + eh - titleH, w, titleH);
                }
                break;
            }
            x += w;
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement e) {
        try {
            // The clone is filled opaque white using font size 9 and margin 3, which size the
            // selected tab's fill.
            Tabs t = (Tabs) (e.clone());
            Dimension size = getThumbSize(t);
            t.changeWidth(size.width);
            t.changeHeight(size.height);
            t.setFontSize(9);
            t.setTabMargin(3);
            t.setFillColor(Color.WHITE);
            t.setFillOpacity(255);

            fillElementBackground(g, t);

        } catch (CloneNotSupportedException ex) {

        }
    }
}
