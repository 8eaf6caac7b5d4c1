/*
 * Paints a tab strip as a bordered panel image plus a row of tabs, each with an optional icon and
 * a text. The row is centered horizontally above the panel in place mode 0 or below it in place
 * mode 1; any other place mode draws nothing but still restores the color and font. Each tab's
 * background image name is built from the tab's position, whether it is selected, and the element
 * state. Thumbnails paint a clone at 100x75 with a smaller font and margins.
 */
package com.bridanor.foreui.lnf.macosx;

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
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * TabsRenderer for Mac OS X look and feel.
 */
public class TabsRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Tabs tabs = (Tabs) element;

        int x = (int) tabs.getX();
        int y = (int) tabs.getY();
        int width = (int) tabs.getWidth();
        int height = (int) tabs.getHeight();

        String[] tabVals = tabs.getTabText();
        int tabsCnt = tabVals.length;
        int selIndex = tabs.getSelectedIndex();
        // An out-of-range selected index falls back to the first tab, or to -1 when there are no
        // tabs. Example: index 5 with 3 tabs selects tab 0.
        selIndex = selIndex >= 0 && selIndex < tabsCnt ? selIndex
                : (tabsCnt == 0 ? -1 : 0);

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        String fontName = tabs.getFontName();
        fontName = fontName == null ? MacOsXLnf.getDefaultFontName() : fontName;
        g.setFont(new Font(fontName, Font.PLAIN, (int) tabs.getFontSize()));

        int titleHeight = tabs.getTitleHeight();
        int halfHeight = tabs.getTitleHeight() / 2;

        if (tabs.getPlaceMode() == 0) {
            // The panel starts half a title height below the top, so the tab images, drawn
            // titleHeight + 1 tall from y, overlap its upper edge.
            drawImageWith9Grids(g, getImageIcon("tabs_border.png").getImage(),
                    x, y + halfHeight, x + width, y + height, new Insets(5, 5, 5, 5),
                    true);

            // get all tab's width
            int totalTabsWidth = 0;
            // Centering uses the item rectangles that the element reports and needs at least
            // tabsCnt of them, while each tab's own width comes from the text measured below.
            List rectList = tabs.getItemRects();
            for (int i = 0; i < tabsCnt; i++) {
                totalTabsWidth += ((Rectangle) rectList.get(i)).width;
            }

            // begin to paint tabs
            int newX = (width - totalTabsWidth) / 2;
            for (int atom = 0; atom < tabsCnt; atom++) {
                // get a tab value from atom-index
                ImageData id = tabs.getImageDataFromText(tabVals[atom]);

                // get the preferred bounds for this tab value
                String tabVal = Tabs.getPureText(tabVals[atom]);
                // A tab's width is the text width plus a margin on each side plus, with an icon,
                // the icon width and the icon-text gap. Example: text 40, margin 8, icon 16, gap 4
                // give 40 + 16 + 16 + 4 = 76.
                Rectangle2D rect2d = measureStringBounds(g, tabVal);
                Dimension msgDim = new Dimension((int) rect2d.getWidth(),
                        (int) rect2d.getHeight());

                // calculate the width
                int altWidth = msgDim.width
                        + 2
                        * tabs.getTabMargin()
                        + (id == null ? 0 : id.getDisplayWidth()
                                + tabs.getIconTextGap());

                // check the position mode
                StringBuilder nameBuilder = new StringBuilder(25);

                // push the "prefix"
                nameBuilder.append("tabs_");

                // Names follow tabs_<position>_<mode>[_disabled].png; the first tab is left and
                // the last is right, and a single tab counts as left. Example: a selected middle
                // tab in state 64 uses tabs_middle_selected_disabled.png.
                if (atom == 0) {
                    nameBuilder.append("left_");
                } else if (atom == tabsCnt - 1) {
                    nameBuilder.append("right_");
                } else {
                    nameBuilder.append("middle_");
                }

                // push the "mode"
                if (atom == selIndex) {
                    nameBuilder.append("selected");
                } else {
                    nameBuilder.append("normal");
                }

                // push the "disable" value
                if (tabs.getState() == 64) {
                    nameBuilder.append("_disabled");
                }

                // push the "suffix"
                nameBuilder.append(".png");

                // drawImage background
                drawImageWith9Grids(g, getImageIcon(nameBuilder.toString())
                        .getImage(), x + newX, y, x + newX + altWidth, y
                        + titleHeight + 1, new Insets(5, 5, 5, 5), true);

                // drawImage text
                if (tabs.getState() == 64) {
                    g
                            .setColor(MacOsXLnf.getDisabledTextColor(tabs
                                    .getTextColor()));
                } else {
                    g.setColor(tabs.getTextColor());
                }
                // tempX steps across the tab: margin, then icon and gap when present, then text.
                // The next tab starts at the end of the text plus one margin, which equals newX +
                // altWidth.
                int tempX = newX + tabs.getTabMargin();
                if (id != null) {
                    // The icon is centered vertically in the title band.
                    g.drawImage(id.getDisplayImage(), x + tempX, y
                            + (titleHeight - id.getDisplayHeight()) / 2, null);

                    tempX += id.getDisplayWidth() + tabs.getIconTextGap();
                }
                // The text is centered in the title band and shifted by its bounds' y to give the
                // baseline.
                g.drawString(tabVal, x + tempX, y
                        + (titleHeight - msgDim.height) / 2
                        + (int) rect2d.getY());

                // update the newX
                newX = tempX + (msgDim.width + tabs.getTabMargin());
            }
        } else if (tabs.getPlaceMode() == 1) {
            // In place mode 1 the panel takes the top height - halfHeight pixels, and the tabs are
            // drawn from y + height - (titleHeight + 2) down to the bottom edge.
            drawImageWith9Grids(g, getImageIcon("tabs_border.png").getImage(),
                    x, y, x + width, y + (height - halfHeight), new Insets(5, 5, 5, 5),
                    true);

            // get all tab's width
            int totalTabsWidth = 0;
            List rectList = tabs.getItemRects();
            for (int i = 0; i < tabsCnt; i++) {
                totalTabsWidth += ((Rectangle) rectList.get(i)).width;
            }

            // begin to paint tabs
            int newX = (width - totalTabsWidth) / 2;
            for (int atom = 0; atom < tabsCnt; atom++) {
                // get a tab value from atom-index
                ImageData id = tabs.getImageDataFromText(tabVals[atom]);

                // get the preferred bounds for this tab value
                String tabVal = Tabs.getPureText(tabVals[atom]);
                Rectangle2D rect2d = measureStringBounds(g, tabVal);
                Dimension msgDim = new Dimension((int) rect2d.getWidth(),
                        (int) rect2d.getHeight());

                // calculate the width
                int altWidth = msgDim.width
                        + 2
                        * tabs.getTabMargin()
                        + (id == null ? 0 : id.getDisplayWidth()
                                + tabs.getIconTextGap());

                // check the position mode
                StringBuilder nameBuilder = new StringBuilder(25);

                // push the "prefix"
                nameBuilder.append("tabs_");

                if (atom == 0) {
                    nameBuilder.append("left_");
                } else if (atom == tabsCnt - 1) {
                    nameBuilder.append("right_");
                } else {
                    nameBuilder.append("middle_");
                }

                // push the "mode"
                if (atom == selIndex) {
                    nameBuilder.append("selected");
                } else {
                    nameBuilder.append("normal");
                }

                // push the "disable" value
                if (tabs.getState() == 64) {
                    nameBuilder.append("_disabled");
                }

                // push the "suffix"
                nameBuilder.append(".png");

                // drawImage background
                drawImageWith9Grids(g, getImageIcon(nameBuilder.toString())
                        .getImage(), x + newX, y + height - (titleHeight + 2), x
                        + newX + altWidth, y + height, new Insets(5, 5, 5, 5), true);

                // drawImage text
                if (tabs.getState() == 64) {
                    g
                            .setColor(MacOsXLnf.getDisabledTextColor(tabs
                                    .getTextColor()));
                } else {
                    g.setColor(tabs.getTextColor());
                }
                int tempX = newX + tabs.getTabMargin();
                if (id != null) {
                    // The icon's top is (titleHeight + iconHeight) / 2 above the bottom, which
                    // centers it on a band of titleHeight at the bottom.
                    g.drawImage(id.getDisplayImage(), x + tempX, y + height
                            - (titleHeight + id.getDisplayHeight()) / 2, null);

                    tempX += id.getDisplayWidth() + tabs.getIconTextGap();
                }
                // The text is centered in a band that ends 3 pixels above the bottom, then shifted
                // by its bounds' y to the baseline.
                g.drawString(tabVal, x + tempX, y + height - 3
                        - (titleHeight + msgDim.height) / 2
                        + (int) rect2d.getY());

                // update the newX
                newX = tempX + (msgDim.width + tabs.getTabMargin());
            }
        }

        // restore from settings
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        // Thumbnails use this fixed size whatever the element's own size.
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // The clone is set to the thumb size with an 8-point font and 5-pixel tab margins; a
            // CloneNotSupportedException is logged and leaves the thumbnail unpainted.
            Tabs forPaint = (Tabs) element.clone();

            Dimension thumbSize = getThumbSize(forPaint);
            forPaint.changeWidth(thumbSize.width);
            forPaint.changeHeight(thumbSize.height);

            forPaint.setFontSize(8);
            forPaint.setTabMargin(5);

            paintElement(g, forPaint);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Paints nothing, so only what paintThumb draws shows in the thumbnail.
     */
    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        
    }
}
