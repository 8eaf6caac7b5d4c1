/*
 * Paints a vertical tab control with its tab titles stacked in a column on the left (place mode 0)
 * or the right (place mode 1). Any other mode draws nothing. Unselected tabs get a translucent
 * fill and a separator line on the edge facing the content. The selected tab has neither, so it
 * stays open to the content area. Drawing happens in two clip phases. Tabs are first clipped to
 * the title column, and the outer rounded border is then clipped to the content area so it does
 * not cross the tabs. paintThumb paints a resized clone of the element through paintElement.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class VerticalTabsRenderer extends BaseRenderer {

    /**
     * Translucent, so unselected tabs look shaded over whatever lies beneath.
     */
    private static final Color TAB_FILL_COLOR = new Color(110, 110, 110, 64);

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        VerticalTabs tabs = (VerticalTabs) element;

        int left, top, right, bottom;
        left = (int) tabs.getX();
        top = (int) tabs.getY();
        // One less than the size because drawRoundRect spans width+1 by height+1 pixels; clip
        // rectangles add the one back.
        right = (int) tabs.getWidth() - 1;
        bottom = (int) tabs.getHeight() - 1;

        String[] tabTitles = tabs.getTabTitles().toArray(new String[0]);
        int tabCount = tabTitles.length;
        int selectedIndex = tabs.getSelectedIndex();  // 0-based
        // An out-of-range selection shows the first tab as selected, or none when there are no
        // tabs; the element itself is not changed.
        if (selectedIndex < 0
                || selectedIndex >= tabCount) {
            selectedIndex = ((tabCount == 0) ? -1 : 0);  // Set first
        }

        // Save origin objects
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        // Font Name
        String fontName = tabs.getFontName();
        if (fontName == null) {
            fontName = WireframeLnf.getDefaultFontName();
        }
        int titleHeight = tabs.getTitleHeight();
        int titleWidth = tabs.getTitleWidth();

        if (tabs.getPlaceMode() == 0) {
            Shape savedClip = g.getClip();
            // The clip is the width of the title column, plus one. Tab shapes are drawn 5 pixels
            // wider than this, so their rounded corners on the content side are cut off.
            g.setClip(getIntersectClip(savedClip, new Rectangle(left, top, titleWidth + 1, bottom + 1)));

            // Set Font
            g.setFont(new Font(fontName, Font.PLAIN, (int) tabs.getFontSize()));

            int y = 0;
            for (int i = 0; i < tabCount; i++) {
                int baseOffset = tabs.getTabMargin();  // Margin
                // Image
                ImageData imgData = tabs.getImageDataFromText(tabTitles[i]);
                // Pure Text
                String pureText = VerticalTabs.getPureText(tabTitles[i]);
                // Text Size
                Rectangle2D textRect2D = measureStringBounds(g, pureText);
                Dimension textSize = new Dimension((int) textRect2D.getWidth(), (int) textRect2D.getHeight());

                int tabWidth = titleWidth;

                // Skipping the fill and the inner separator for the selected tab is what joins it
                // to the content area.
                if (i != selectedIndex) {
                    g.setColor(TAB_FILL_COLOR);
                    g.fillRoundRect(left, top + y, tabWidth + 5, titleHeight, 5, 5);

                    g.setColor(getBorderColor(tabs));
                    g.drawLine(left + tabWidth, top + y, left + tabWidth, top + y + titleHeight);
                }
                g.setColor(getBorderColor(tabs));
                g.drawRoundRect(left, top + y, tabWidth + 5, titleHeight, 5, 5);

                // Draw text
                if (tabs.getState() == 64) {
                    g.setColor(WireframeLnf.getDisabledTextColor(tabs.getTextColor()));
                } else {
                    g.setColor(tabs.getTextColor());
                }
                // Draw icon
                if (imgData != null) {
                    g.drawImage(imgData.getDisplayImage(),
                            left + baseOffset,
                            top + y + (tabs.getTitleHeight() - imgData.getDisplayHeight()) / 2,
                            null);
                    baseOffset = baseOffset + imgData.getDisplayWidth() + tabs.getIconTextGap();
                }
                // The text starts after the margin and any icon. Its baseline is centered in the
                // tab using the bounds' y offset, which is negative for text above the baseline.
                g.drawString(pureText, (left + baseOffset), top + y + (titleHeight - textSize.height) / 2 + (int) textRect2D.getY());

                y = y + titleHeight;
            }

            // The clip now covers only the content area, so the outer rounded border does not
            // redraw over the tab column.
            g.setClip(getIntersectClip(savedClip, new Rectangle(left + titleWidth, top, right - titleWidth + 1, bottom + 1)));
            g.setColor(getBorderColor(tabs));
            g.drawRoundRect(left, top, right, bottom, 5, 5);
            // Closes the content area's edge below the last tab. Example: three 24-pixel tabs give
            // a line from top+72 down to the bottom.
            g.drawLine(left + titleWidth, top + y, left + titleWidth, top + bottom);
            g.setClip(savedClip);
        } else if (tabs.getPlaceMode() == 1) {
            Shape savedClip = g.getClip();
            // The title column now starts at left + right - titleWidth, at the right side of the
            // element.
            g.setClip(getIntersectClip(savedClip, new Rectangle(left + right - titleWidth, top, titleWidth + 1, bottom + 1)));

            // Set Font
            g.setFont(new Font(fontName, Font.PLAIN, (int) tabs.getFontSize()));

            int y = 0;
            for (int i = 0; i < tabCount; i++) {
                int baseOffset = tabs.getTabMargin();  // Margin
                // Image
                ImageData imgData = tabs.getImageDataFromText(tabTitles[i]);
                // Pure Text
                String pureText = VerticalTabs.getPureText(tabTitles[i]);
                // Text Size
                Rectangle2D textRect2D = measureStringBounds(g, pureText);
                Dimension textSize = new Dimension((int) textRect2D.getWidth(), (int) textRect2D.getHeight());

                int tabWidth = titleWidth;

                if (i != selectedIndex) {
                    g.setColor(TAB_FILL_COLOR);
                    // Tabs start 5 pixels left of the column so the rounded corners on the content
                    // side fall outside the clip.
                    g.fillRoundRect((left + right - titleWidth - 5), top + y, tabWidth + 5, titleHeight, 5, 5);

                    g.setColor(getBorderColor(tabs));
                    g.drawLine((left + right - titleWidth), top + y, (left + right - titleWidth), top + y + titleHeight);
                }
                g.setColor(getBorderColor(tabs));
                g.drawRoundRect((left + right - titleWidth - 5), top + y, tabWidth + 5, titleHeight, 5, 5);

                // Draw text
                if (tabs.getState() == 64) {
                    g.setColor(WireframeLnf.getDisabledTextColor(tabs.getTextColor()));
                } else {
                    g.setColor(tabs.getTextColor());
                }
                // Draw icon
                if (imgData != null) {
                    // The icon sits against the right margin, and the text is then placed to the
                    // left of the icon.
                    g.drawImage(imgData.getDisplayImage(),
                            (left + right - baseOffset - imgData.getDisplayWidth()),
                            top + y + (tabs.getTitleHeight() - imgData.getDisplayHeight()) / 2,
                            null);
                    baseOffset = baseOffset + imgData.getDisplayWidth() + tabs.getIconTextGap();
                }
                // Right-aligned: the text ends at the margin, or at the icon gap when there is an
                // icon.
                g.drawString(pureText, (left + right - baseOffset - textSize.width), top + y + (titleHeight - textSize.height) / 2 + (int) textRect2D.getY());

                y = y + titleHeight;
            }

            // The clip changes to the content area on the left of the column before the outer
            // border is drawn.
            g.setClip(getIntersectClip(savedClip, new Rectangle(left, top, right - titleWidth + 1, bottom + 1)));
            g.setColor(getBorderColor(tabs));
            g.drawRoundRect(left, top, right, bottom, 5, 5);
            g.drawLine((left + right - titleWidth), top + y, (left + right - titleWidth), top + bottom);
            g.setClip(savedClip);
        }

        // Restore back objects
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * Border color shared by tabs, separators and the outline; state 64 gets the disabled variant
     * of dark gray.
     */
    private Color getBorderColor(VerticalTabs tabs) {
        if (tabs.getState() == 64) {
            return WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY);
        }
        return Color.DARK_GRAY;
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        // Fixed preview size; paintThumb resizes the clone to it before painting.
        Dimension size = new Dimension(100, 75);
        return size;
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // Works on a clone, so the thumb's font size, margin and size never touch the real
            // element.
            VerticalTabs newTabs = (VerticalTabs) element.clone();
            // Thumb default setting
            newTabs.setFontSize(8);
            newTabs.setTabMargin(5);
            // Set size
            Dimension size = getThumbSize(newTabs);
            // The size is changed before painting because paintElement reads the element's own
            // width and height.
            newTabs.changeWidth(size.width);
            newTabs.changeHeight(size.height);

            // Standard paint
            paintElement(g, newTabs);
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and nothing is painted.
            LOG.error(e.getMessage(), e);
        }
    }
}
