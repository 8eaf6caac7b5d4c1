/*
 * Paints a tabbed container in the hand-drawn look using nine-grid images. It draws a frame, one
 * header per title laid out left to right, and a short rule after the last header. Outside
 * simulation mode it also paints the element named in the selected tab's title. Place mode 0 puts
 * the headers above the frame and mode 1 puts them below; the disabled state swaps in disabled
 * images and text colour. Header widths come from measuring each title in the element's font, so
 * the font is set before the header loop. paintThumb repeats the top layout at a fixed size and
 * font.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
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

public class TabsRenderer extends BaseRenderer {

    /**
     * A fixed small font so titles fit inside the fixed-size thumbnail.
     */
    private static final Font FONT_THUMB_TITLES = new Font("Comic Sans MS", Font.PLAIN, 8);

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Tabs tab = (Tabs) element;
        int x = (int) tab.getX();
        int y = (int) tab.getY();
        int w = (int) tab.getWidth();
        int h = (int) tab.getHeight();
        Plot plot = tab.getOwnerPlot();
        String[] titles = tab.getTabText();
        int length = titles.length;
        int selectedIndex = tab.getRealSelectedIndex();

        Color bakColor = g.getColor();
        Font bakFont = g.getFont();

        // When the element has no font name, the plot's default is used; the font must be on g
        // before the titles are measured below.
        String fontName = tab.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(tab.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) tab.getFontSize()));

        int titleBarHeight = tab.getTitleHeight();

        // place mode 0: tabs on top, 1: tabs at the bottom; state 64: disabled
        if (tab.getPlaceMode() == 0) {
            Shape oldClip = g.getClip();

            // The frame body starts below the header strip at y+titleBarHeight and ends at the
            // element's bottom; the 5-pixel insets mark the image borders kept when the image is
            // stretched.
            drawImageWith9Grids(g,
                    tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("tabs_frame_top_disabled.png").getImage()
                            : getImageIcon("tabs_frame_top_normal.png").getImage(),
                    x, y + titleBarHeight, x + w, y + h,
                    new Insets(5, 5, 5, 5), false);

            // nextX is the left edge of the next header, measured from x.
            int nextX = 0;
            for (int i = 0; i < length; i++) {

                // draw tab header
                ImageData iconData = tab.getImageDataFromText(titles[i]);
                String title = Tabs.getPureText(titles[i]);
                Rectangle2D rect = measureStringBounds(g, title);
                Dimension fontSize = new Dimension((int) rect.getWidth(), (int) rect.getHeight());
                // Header width is text width plus a margin on each side plus the icon and gap if
                // present, e.g. text 40, margin 6, icon 16, gap 4 gives 40+12+20 = 72.
                int tabW = fontSize.width + tab.getTabMargin() * 2 + (iconData == null ? 0 : iconData.getDisplayWidth() + tab.getIconTextGap());
                // The selected header starts at y and the others at y+2, so the selected one
                // stands 2 pixels taller; all reach 3 pixels below the strip and overlap the
                // frame's top edge.
                if (i == selectedIndex) {
                    drawImageWith9Grids(g,
                            tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("tabs_top_disabled_selected.png").getImage()
                                    : getImageIcon("tabs_top_selected.png").getImage(),
                            x + nextX, y,
                            x + nextX + tabW, y + titleBarHeight + 3,
                            new Insets(10, 5, 5, 5), true);
                } else {
                    drawImageWith9Grids(g,
                            tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("tabs_top_disabled.png").getImage()
                                    : getImageIcon("tabs_top_normal.png").getImage(),
                            x + nextX, y + 2,
                            x + nextX + tabW, y + titleBarHeight + 3,
                            new Insets(10, 5, 5, 5), true);
                }

                // draw tab title
                if (tab.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(HandDrawingLnf.getDisabledTextColor(tab.getTextColor()));
                } else {
                    g.setColor(tab.getTextColor());
                }
                int tabFontOffsetX = nextX + tab.getTabMargin();
                if (iconData != null) {
                    // The icon sits at the left margin, centred vertically in the strip; the text
                    // offset then moves past the icon width plus the gap.
                    g.drawImage(iconData.getDisplayImage(), x + tabFontOffsetX, y + (titleBarHeight - iconData.getDisplayHeight()) / 2, null);
                    tabFontOffsetX += iconData.getDisplayWidth() + tab.getIconTextGap();
                }
                // The text is centred in the strip with the same 2-pixel downward shift the
                // unselected headers use, then offset by the y of the measured string bounds.
                g.drawString(title, x + tabFontOffsetX, y + 2 + (titleBarHeight - fontSize.height) / 2 + (int) rect.getY());

                // This equals the old nextX plus tabW, e.g. 0+6+20+40+6 = 72, so the headers sit
                // edge to edge.
                nextX = tabFontOffsetX + (fontSize.width + tab.getTabMargin());

            }

            // The rule starts where the last header ends and is w-1 wide; clipping to the frame
            // area cuts off whatever would run past the right side.
            Rectangle clipRect = new Rectangle(x, y + titleBarHeight, w + 1, h - titleBarHeight + 1);
            g.setClip(getIntersectClip(oldClip, clipRect));
            g.drawImage(tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("hor_line_disabled.png").getImage()
                            : getImageIcon("hor_line_normal.png").getImage(),
                    x + nextX, y + titleBarHeight, w - 1, 3, null);
            g.setClip(oldClip);


        } else if (tab.getPlaceMode() == 1) {

            Shape oldClip = g.getClip();

            // Bottom mode: the frame takes the top of the element, ending titleBarHeight above the
            // bottom, and the headers hang below it.
            drawImageWith9Grids(g,
                    tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("tabs_frame_bottom_disabled.png").getImage()
                            : getImageIcon("tabs_frame_bottom_normal.png").getImage(),
                    x, y, x + w, y + h - titleBarHeight,
                    new Insets(5, 5, 5, 5), false);

            int nextX = 0;
            for (int i = 0; i < length; i++) {

                // draw tab header
                ImageData iconData = tab.getImageDataFromText(titles[i]);
                String title = Tabs.getPureText(titles[i]);
                Rectangle2D rect = measureStringBounds(g, title);
                Dimension fontSize = new Dimension((int) rect.getWidth(), (int) rect.getHeight());
                int tabW = fontSize.width + tab.getTabMargin() * 2 + (iconData == null ? 0 : iconData.getDisplayWidth() + tab.getIconTextGap());
                // Headers start 3 pixels above the strip so they overlap the frame's lower edge;
                // the selected one reaches y+h while the others stop 2 pixels short.
                if (i == selectedIndex) {
                    drawImageWith9Grids(g,
                            tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("tabs_bottom_disabled_selected.png").getImage()
                                    : getImageIcon("tabs_bottom_selected.png").getImage(),
                            x + nextX, y + h - titleBarHeight - 3,
                            x + nextX + tabW, y + h,
                            new Insets(5, 5, 10, 5), true);
                } else {
                    drawImageWith9Grids(g,
                            tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("tabs_bottom_disabled.png").getImage()
                                    : getImageIcon("tabs_bottom_normal.png").getImage(),
                            x + nextX, y + h - titleBarHeight - 3,
                            x + nextX + tabW, y + h - 2,
                            new Insets(5, 5, 10, 5), true);
                }

                // draw tab title
                if (tab.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(HandDrawingLnf.getDisabledTextColor(tab.getTextColor()));
                } else {
                    g.setColor(tab.getTextColor());
                }
                int tabFontOffsetX = nextX + tab.getTabMargin();
                if (iconData != null) {
                    // The icon is placed by the bottom edge minus half of strip height plus icon
                    // height, e.g. h 200, strip 24, icon 16 gives y+180.
                    g.drawImage(iconData.getDisplayImage(), x + tabFontOffsetX, y + h - (titleBarHeight + iconData.getDisplayHeight()) / 2, null);
                    tabFontOffsetX += iconData.getDisplayWidth() + tab.getIconTextGap();
                }
                // The baseline is placed from the bottom: 5 pixels up, minus half of strip plus
                // text height, then offset by the bounds' y.
                g.drawString(title, x + tabFontOffsetX,
                        y + h - 5 - (titleBarHeight + fontSize.height) / 2 + (int) rect.getY());

                nextX = tabFontOffsetX + (fontSize.width + tab.getTabMargin());

            }

            Rectangle clipRect = new Rectangle(x, y + titleBarHeight, w + 1, h - titleBarHeight + 1);
            g.setClip(getIntersectClip(oldClip, clipRect));
            // In bottom mode the rule is drawn 3 pixels above the header strip, along the frame's
            // lower edge.
            g.drawImage(tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("hor_line_disabled.png").getImage()
                            : getImageIcon("hor_line_normal.png").getImage(),
                    x + nextX, y + h - titleBarHeight - 3, w - 1, 3, null);
            g.setClip(oldClip);

        }

        // The selected title is matched against the embedded-element pattern, and group 2 is
        // looked up as an element id in the owner plot.
        if (!tab.isSimMode()) {
            Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(titles[selectedIndex]);
            if (plot != null && m.find()) {
                BaseElement embeddedElem = plot.getElementById(m.group(2));
                if (embeddedElem != null) {
                    Shape oldClip = g.getClip();
                    // The clip is narrowed to the client rectangle minus padding, so the embedded
                    // element paints only inside the tab body.
                    Rectangle clipBounds = tab.getClientRect();
                    clipBounds.x += tab.getPaddingLeft();
                    clipBounds.y += tab.getPaddingTop();
                    clipBounds.width -= tab.getPaddingLeft() + tab.getPaddingRight();
                    clipBounds.height -= tab.getPaddingTop() + tab.getPaddingBottom();
                    g.setClip(getIntersectClip(oldClip, clipBounds));
                    // The embedded element is moved to the padded client origin before its
                    // renderer paints it.
                    embeddedElem.moveX(tab.getMinClientX() + tab.getPaddingLeft());
                    embeddedElem.moveY(tab.getMinClientY() + tab.getPaddingTop());

                    // The renderer comes from the plot's look and feel by name, so the embedded
                    // element is drawn in the plot's style.
                    BaseRenderer ren = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(embeddedElem);
                    Graphics2D g2d = (Graphics2D) g;
                    Composite alphaComposite = g2d.getComposite();
                    // An invisible element is still shown, but translucent: the setting is a
                    // percentage, so 30 gives alpha 0.3.
                    if (!embeddedElem.isVisible()) {
                        Float opacity = Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity"));
                        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity / 100.0F));
                    }
                    ren.fillElementBackground(g, embeddedElem);
                    ren.paintElement(g, embeddedElem);
                    // The composite and clip are put back so later painting is not faded or
                    // clipped.
                    g2d.setComposite(alphaComposite);
                    g.setClip(oldClip);
                }
            }
        }

        g.setFont(bakFont);
        g.setColor(bakColor);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        // The thumbnail is always 100 by 75, whatever the element's size.
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        Tabs tab = (Tabs) element;
        int x = (int) tab.getX();
        int y = (int) tab.getY();
        Dimension d = getThumbSize(element);
        int w = d.width;
        int h = d.height;

        String[] titles = tab.getTabText();
        int length = titles.length;
        int selectedIndex = tab.getSelectedIndex();
        // An out-of-range index falls back to the first tab, or to -1 when there are no titles, so
        // no header is drawn as selected.
        if (selectedIndex < 0 || selectedIndex >= length) {
            selectedIndex = length == 0 ? -1 : 0;
        }

        Color bakColor = g.getColor();
        Font bakFont = g.getFont();

        g.setFont(FONT_THUMB_TITLES);

        // The header strip height is fixed at 18 in the thumbnail.
        int titleBarHeight = 18;

        drawImageWith9Grids(g,
                getImageIcon("tabs_frame_top_normal.png").getImage(),
                x, y + titleBarHeight, x + w, y + h,
                new Insets(5, 5, 5, 5), false);

        int nextX = 0;
        for (int i = 0; i < length; i++) {

            // draw tab header
            Dimension fontSize = measureStringPixelSize(g, titles[i]);
            // Thumbnail headers have 12 pixels of padding and no icon, and the raw title strings
            // are measured and drawn.
            int tabW = fontSize.width + 12;
            if (i == selectedIndex) {
                drawImageWith9Grids(g,
                        getImageIcon("tabs_top_selected.png").getImage(),
                        x + nextX, y,
                        x + nextX + tabW, y + titleBarHeight + 3,
                        new Insets(10, 5, 5, 5), true);
            } else {
                drawImageWith9Grids(g,
                        getImageIcon("tabs_top_normal.png").getImage(),
                        x + nextX, y + 2,
                        x + nextX + tabW, y + titleBarHeight + 3,
                        new Insets(10, 5, 5, 5), true);
            }

            // draw tab title
            g.setColor(tab.getTextColor());
            // Baseline is y+2 plus half of strip plus text height, e.g. strip 18 and text 10 give
            // y+16.
            g.drawString(titles[i], x + nextX + 5, y + 2 + (titleBarHeight + fontSize.height) / 2);

            nextX += tabW;
        }

        Shape oldClip = g.getClip();
        Rectangle clipRect = new Rectangle(x, y + titleBarHeight, w + 1, h - titleBarHeight + 1);
        g.setClip(getIntersectClip(oldClip, clipRect));
        // Only the rule follows the element's disabled state; the thumbnail's frame and headers
        // always use the normal images.
        g.drawImage(tab.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("hor_line_disabled.png").getImage()
                        : getImageIcon("hor_line_normal.png").getImage(),
                x + nextX, y + titleBarHeight, w - 1, 3, null);
        g.setClip(oldClip);

        g.setFont(bakFont);
        g.setColor(bakColor);
    }

}
