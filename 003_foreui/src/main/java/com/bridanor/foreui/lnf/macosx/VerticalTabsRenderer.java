/*
 * Paints a vertical tab strip: a border image around the content area, then one tab image per
 * title stacked top to bottom, each with an optional icon and its text, and finally the element
 * embedded in the selected tab, clipped to the padded client area. Tab image resource names are
 * built from the side, the selected or normal state and the disabled state. The thumbnail path
 * clones the element, shrinks its font and margin, resizes it to the fixed thumb size and then
 * reuses paintElement. The Graphics font and color are restored on exit, and the clip and
 * composite are restored around the embedded paint.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.regex.Matcher;

/**
 * Vertical tabs renderer for the Mac OS X look and feel.
 */
public class VerticalTabsRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        VerticalTabs e = (VerticalTabs) element;
        int x = (int) e.getX();
        int y = (int) e.getY();
        // One is subtracted so that x + w and y + h land on the last pixel inside the element
        // rather than one past it.
        int w = (int) e.getWidth() - 1;
        int h = (int) e.getHeight() - 1;
        String[] tabTileList = e.getTabTitles().toArray(new String[0]);
        int tabCount = tabTileList.length;
        // The selected index is only compared with each tab index and checked against tabCount
        // before it is used to pick a title, so a value of tabCount or more selects no tab and
        // paints no embedded element.
        int selectedIndex = e.getRealSelectedIndex();

        Color originalColor = g.getColor();
        Font originalFont = g.getFont();

        String fontName = e.getFontName();
        // A missing font name falls back to the owner plot's default.
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(e.getOwnerPlot());
        int heightPerTab = e.getTitleHeight();
        int widthPerTab = e.getTitleWidth();

        g.setFont(new Font(fontName, Font.PLAIN, (int) e.getFontSize()));

        // place mode 0: tabs on the left, 1: tabs on the right; state 64: disabled
        if (e.getPlaceMode() == 0) {
            // The border begins at the right edge of the tab column, so with x = 10 and a title
            // width of 80 it spans 90 to x + w, leaving the column to the tab images.
            drawImageWith9Grids(g, e.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("vertical_tabs_left_border_disabled.png").getImage() : getImageIcon("vertical_tabs_left_border.png").getImage(), x + widthPerTab, y, x + w, y + h, new Insets(5, 7, 5, 5), false); //draw right border

            // ty is the running top offset of the current tab, so tab i starts at y + i *
            // heightPerTab.
            int ty = 0;
            for (int i = 0; i < tabCount; i++) {
                // tabContentX restarts at the margin for each tab and advances past the icon when
                // one is drawn.
                int tabContentX = e.getTabMargin();

                ImageData imageData = e.getImageDataFromText(tabTileList[i]);
                // The icon comes from the raw title, while the measured and drawn text is the
                // title as returned by getPureText.
                String str = VerticalTabs.getPureText(tabTileList[i]);
                Rectangle2D bounds = measureStringBounds(g, str);
                Dimension txtSize = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
                int tabW = widthPerTab;

                StringBuilder sb = new StringBuilder(25).append("vertical_tabs_left_");
                if (i == selectedIndex) sb.append("selected");
                else sb.append("normal");
                if (e.getState() == MultiStateElement.STATE_DISABLED) sb.append("_disabled");
                sb.append(".png");
                // The selected tab's right edge is x + tabW + 2 instead of x + tabW + 1, so it
                // reaches one pixel further across the border, which begins at x + widthPerTab.
                drawImageWith9Grids(g, getImageIcon(sb.toString()).getImage(), x, y + ty, x + tabW + 1 + (i == selectedIndex ? 1 : 0), y + ty + heightPerTab, new Insets(5, 5, 5, 5), true);

                if (e.getState() == MultiStateElement.STATE_DISABLED) g.setColor(MacOsXLnf.getDisabledTextColor(e.getTextColor()));
                else g.setColor(e.getTextColor());

                if (imageData != null) {
                    // The icon is centered vertically: a title height of 24 and an icon height of
                    // 16 put its top at y + ty + 4.
                    g.drawImage(imageData.getDisplayImage(), x + tabContentX, y + ty + (e.getTitleHeight() - imageData.getDisplayHeight()) / 2, null);
                    tabContentX += (imageData.getDisplayWidth() + e.getIconTextGap());
                }

                // The text box is centered in the tab by (heightPerTab - height) / 2 and then
                // shifted by the bounds' y offset, turning that top position into the baseline y
                // that drawString expects.
                g.drawString(str, x + tabContentX, y + ty + (heightPerTab - txtSize.height) / 2 + (int) bounds.getY());

                ty += heightPerTab;
            }
        } else if (e.getPlaceMode() == 1) {
            // This mirrors the left case: the border runs from x to x + w - widthPerTab, and the
            // left and right insets are swapped.
            drawImageWith9Grids(g, e.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("vertical_tabs_right_border_disabled.png").getImage() : getImageIcon("vertical_tabs_right_border.png").getImage(), x, y, x + w - widthPerTab, y + h, new Insets(5, 5, 5, 7), false); //draw left border

            int ty = 0;
            for (int i = 0; i < tabCount; i++) {
                int tabContentX = e.getTabMargin();

                ImageData imageData = e.getImageDataFromText(tabTileList[i]);
                String str = VerticalTabs.getPureText(tabTileList[i]);
                Rectangle2D bounds = measureStringBounds(g, str);
                Dimension txtSize = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
                int tabW = widthPerTab;

                StringBuilder sb = new StringBuilder(25).append("vertical_tabs_right_");
                if (i == selectedIndex) sb.append("selected");
                else sb.append("normal");
                if (e.getState() == MultiStateElement.STATE_DISABLED) sb.append("_disabled");
                sb.append(".png");
                // Tab images are anchored to the far right edge x + w; the selected one starts one
                // pixel further left, so it is one pixel wider.
                drawImageWith9Grids(g, getImageIcon(sb.toString()).getImage(), x + w - tabW - 1 - (i == selectedIndex ? 1 : 0), y + ty, x + w, y + ty + heightPerTab, new Insets(5, 5, 5, 5), true);

                if (e.getState() == MultiStateElement.STATE_DISABLED) g.setColor(MacOsXLnf.getDisabledTextColor(e.getTextColor()));
                else g.setColor(e.getTextColor());

                if (imageData != null) {
                    // Right-aligned: the icon's right side sits tabContentX pixels in from the far
                    // edge.
                    g.drawImage(imageData.getDisplayImage(),
                            x + w - tabContentX - imageData.getDisplayWidth(), y + ty + (e.getTitleHeight() - imageData.getDisplayHeight()) / 2
                            , null);
                    tabContentX += (imageData.getDisplayWidth() + e.getIconTextGap());
                }

                // The text ends tabContentX in from the far edge, so a margin of 5, a 16-pixel
                // icon and a gap of 4 make it end at x + w - 25.
                g.drawString(str, x + w - tabContentX - txtSize.width, y + ty + (heightPerTab - txtSize.height) / 2 + (int) bounds.getY());

                ty += heightPerTab;
            }
        }

        Plot ownerPlot = e.getOwnerPlot();
        if (ownerPlot != null && !e.isSimMode() && selectedIndex < tabCount) {
            // Only the selected tab's title is searched for an embedded-element reference, and its
            // second group is used as the element id.
            Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabTileList[selectedIndex]);
            boolean b = m.find();
            if (b) {
                BaseElement embeddedElement = ownerPlot.getElementById(m.group(2));
                if (embeddedElement != null) {
                    Shape clip = g.getClip();
                    // The client rectangle is inset by all four paddings: a padding of 4 turns a
                    // 200x100 rectangle into 192x92, offset by 4 on each axis.
                    Rectangle clientRect = e.getClientRect();
                    clientRect.x += e.getPaddingLeft();
                    clientRect.y += e.getPaddingTop();
                    clientRect.width -= (e.getPaddingLeft() + e.getPaddingRight());
                    clientRect.height -= (e.getPaddingTop() + e.getPaddingBottom());
                    // The new clip is the intersection with the current clip, so the embedded
                    // element can draw neither outside the padded client area nor outside the
                    // caller's clip.
                    g.setClip(getIntersectClip(clip, clientRect));
                    embeddedElement.moveX(e.getMinClientX() + e.getPaddingLeft());
                    embeddedElement.moveY(e.getMinClientY() + e.getPaddingTop());
                    // The renderer comes from the plot's look and feel, which need not be this
                    // one.
                    BaseRenderer lnf = BaseLnf.getLnfByName(ownerPlot.getLnfName()).getRenderer(embeddedElement);
                    Graphics2D g2 = (Graphics2D) g;
                    Composite originalComposite = g2.getComposite();
                    // Hidden elements are still painted, but translucent: the
                    // display.invisible.opacity setting is a percentage, so 30 becomes an alpha of
                    // 0.3.
                    if (!embeddedElement.isVisible())
                        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100f));
                    lnf.fillElementBackground(g, embeddedElement);
                    lnf.paintElement(g, embeddedElement);
                    // Restoring the composite and clip keeps the translucency and the narrowed
                    // clip from affecting anything painted afterwards.
                    g2.setComposite(originalComposite);
                    g.setClip(clip);
                }
            }
        }

        g.setFont(originalFont);
        g.setColor(originalColor);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // Working on a clone keeps the thumbnail's font, margin and size changes off the real
            // element.
            VerticalTabs thumb = (VerticalTabs) element.clone();
            thumb.setFontSize(8f);
            thumb.setTabMargin(5);
            Dimension dim = getThumbSize(thumb);
            thumb.changeWidth(dim.width);
            thumb.changeHeight(dim.height);
            int w = thumb.getTitleWidth();
            // This fills the area right of the tab column in the current color, stopping 2 pixels
            // short of the thumb's right and bottom: a title width of 30 gives fillRect(30, 0, 68,
            // 73).
            g.fillRect(w, 0, dim.width - w - 2, dim.height - 2);
            paintElement(g, thumb);
        } catch (CloneNotSupportedException e) {
            // When cloning fails, the error is logged and nothing is painted.
            LOG.error(e.getMessage(), e);
        }
    }
}
