/*
 * Paints a vertical tab control whose tabs are stacked top-down in a strip on the left (place mode
 * 0) or on the right (place mode 1), joined to a rounded frame around the content area. Any other
 * place mode draws no tabs or frame, but the embedded content is still painted. The selected tab's
 * title may reference another plot element by id; outside simulation mode, that element is moved
 * into the padded client area and painted by the renderer of the plot's look and feel. paintThumb
 * paints a resized clone through the same path.
 */
package com.bridanor.foreui.lnf.wireframe;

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
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.regex.Matcher;

public class VerticalTabsRenderer extends BaseRenderer {

    private static final Color TAB_FILL_COLOR = new Color(110, 110, 110, 64);

    @Override
    public void paintElement(Graphics g, BaseElement element) {

        // element bounds
        final VerticalTabs el = (VerticalTabs) element;
        final int ex = (int) el.getX();
        final int ey = (int) el.getY();
        // Width and height are reduced by 1 so the outlines stay inside the element; the clip
        // rectangles add the 1 back.
        final int ew = (int) el.getWidth() - 1;
        final int eh = (int) el.getHeight() - 1;

        // titles, titles no., selected index
        final String[] titles = el.getTabTitles().toArray(new String[0]);
        final int tabsNo = titles.length;
        // With no titles this is 0, past the end of titles, so the embedded content lookup
        // below is skipped.
        final int selectedTab = el.getRealSelectedIndex();

        // store current color and font
        final Color defaultColor = g.getColor();
        final Font defaultFont = g.getFont();

        String fontName = el.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(el.getOwnerPlot());
        }
        final int tabHeight = el.getTitleHeight();
        final int tabWidth = el.getTitleWidth();

        // place mode 0: tabs on the left
        if (el.getPlaceMode() == 0) {
            Shape oldClip = g.getClip();
            // The clip limits drawing to the tab strip, one pixel wider than tabWidth, while each
            // tab is painted.
            g.setClip(getIntersectClip(oldClip, new Rectangle(ex, ey, tabWidth + 1, eh + 1)));
            g.setFont(new Font(fontName, Font.PLAIN, (int) el.getFontSize()));
            int y = 0;
            for (int i = 0; i < tabsNo; i++) {
                // Left inset of the tab content; it grows by the image width plus the icon-text
                // gap when the title carries an image, pushing the text right.
                int iconNTextgap = el.getTabMargin();
                // img and text
                final ImageData imageData = el.getImageDataFromText(titles[i]);
                String title = VerticalTabs.getPureText(titles[i]);

                Rectangle2D bounds = measureStringBounds(g, title);
                final Dimension sd = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
                int tempTabWidth = tabWidth;
                // Unselected tabs get a translucent fill and a divider on the strip's inner edge.
                // The selected tab gets neither, so it appears open toward the content. The
                // rounded rectangles are 5 px wider than the strip, so the clip cuts off their
                // corners on the content side and those edges look square.
                if (i != selectedTab) {
                    g.setColor(TAB_FILL_COLOR);
                    g.fillRoundRect(ex, ey + y, tempTabWidth + 5, tabHeight, 5, 5);
                    g.setColor(getBorderColor(el));
                    g.drawLine(ex + tempTabWidth, ey + y, ex + tempTabWidth, ey + y + tabHeight);
                }
                g.setColor(getBorderColor(el));
                g.drawRoundRect(ex, ey + y, tempTabWidth + 5, tabHeight, 5, 5);
                if (el.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(WireframeLnf.getDisabledTextColor(el.getTextColor()));
                } else {
                    g.setColor(el.getTextColor());
                }
                if (imageData != null) {
                    g.drawImage(imageData.getDisplayImage(),
                            ex + iconNTextgap,
                            ey + y + (el.getTitleHeight() - imageData.getDisplayHeight()) / 2,
                            null);
                    // recalculate gap with image
                    iconNTextgap += (imageData.getDisplayWidth() + el.getIconTextGap());
                } 

                // The text is centred vertically in the tab, adding the measured bounds' y offset
                // as in the tree renderer.
                g.drawString(title,
                        ex + iconNTextgap,
                        ey + y + ((tabHeight - sd.height) / 2) + (int) bounds.getY());


                // After the loop, y equals tabsNo * tabHeight, the bottom of the last tab, which
                // the edge line below starts from.
                y += tabHeight;
            }
            // The clip switches to the content area so that only the content side of the rounded
            // frame is drawn. The strip edge is then drawn from below the last tab to the bottom;
            // for example, with three tabs of 20 it starts at ey + 60.
            g.setClip(getIntersectClip(oldClip, new Rectangle(ex + tabWidth, ey, ew - tabWidth + 1, eh + 1)));
            g.setColor(getBorderColor(el));
            g.drawRoundRect(ex, ey, ew, eh, 5, 5);
            g.drawLine(ex + tabWidth, ey + y, ex + tabWidth, ey + eh);
            g.setClip(oldClip);
        } else if (el.getPlaceMode() == 1) {
            // place mode 1: tabs on the right
            Shape oldClip = g.getClip();
            // The strip sits against the right edge. The tab shapes start 5 px left of the strip
            // so their left corners fall outside the clip.
            g.setClip(getIntersectClip(oldClip, new Rectangle(ex + ew - tabWidth, ey, tabWidth + 1, eh + 1)));
            g.setFont(new Font(fontName, Font.PLAIN, (int) el.getFontSize()));
            int y = 0;
            for (int i = 0; i < tabsNo; i++) {
                int iconNTextgap = el.getTabMargin();

                // img and text
                final ImageData imageData = el.getImageDataFromText(titles[i]);
                String title = VerticalTabs.getPureText(titles[i]);

                Rectangle2D bounds = measureStringBounds(g, title);
                final Dimension sd = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
                int tempTabWidth = tabWidth;
                if (i != selectedTab) {
                    g.setColor(TAB_FILL_COLOR);
                    g.fillRoundRect(ex + ew - tabWidth - 5, ey + y, tempTabWidth + 5, tabHeight, 5, 5);
                    g.setColor(getBorderColor(el));
                    g.drawLine(ex + ew - tabWidth, ey + y, ex + ew - tabWidth, ey + y + tabHeight);
                }
                g.setColor(getBorderColor(el));
                g.drawRoundRect(ex + ew - tabWidth - 5, ey + y, tempTabWidth + 5, tabHeight, 5, 5);
                if (el.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(WireframeLnf.getDisabledTextColor(el.getTextColor()));
                } else {
                    g.setColor(el.getTextColor());
                }
                if (imageData != null) {
                    // Mirrors mode 0: the image is right-aligned at the inset from the right edge,
                    // and the text ends one inset (plus the image and gap, if any) from that edge.
                    g.drawImage(imageData.getDisplayImage(),
                            ex + ew - iconNTextgap - imageData.getDisplayWidth(),
                            ey + y + (el.getTitleHeight() - imageData.getDisplayHeight()) / 2,
                            null);
                    // recalculate gap with image
                    iconNTextgap += (imageData.getDisplayWidth() + el.getIconTextGap());
                }

                g.drawString(title,
                        ex + ew - iconNTextgap - sd.width,
                        ey + y + ((tabHeight - sd.height) / 2) + (int) bounds.getY());


                y += tabHeight;
            }
            // The frame is clipped to the area left of the strip, and the strip edge runs from
            // below the last tab to the bottom.
            g.setClip(getIntersectClip(oldClip, new Rectangle(ex, ey, ew - tabWidth + 1, eh + 1)));
            g.setColor(getBorderColor(el));
            g.drawRoundRect(ex, ey, ew, eh, 5, 5);
            g.drawLine(ex + ew - tabWidth, ey + y, ex + ew - tabWidth, ey + eh);
            g.setClip(oldClip);

        }

        final Plot plot = el.getOwnerPlot();
        // check embedded element
        if (plot != null && !el.isSimMode() && selectedTab < tabsNo) {
            // find is used rather than matches, so the reference may appear anywhere in the title;
            // group 2 is the id.
            final Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(titles[selectedTab]);
            if (m.find()) {
                final String id = m.group(2);
                final BaseElement embeddedElement = plot.getElementById(id);

                if (embeddedElement != null) {

                    Shape oldClip = g.getClip();
                    // The client rectangle is shrunk by the padding on all four sides before use
                    // as a clip, so the embedded element cannot draw into the padding.
                    Rectangle clientRect = el.getClientRect();
                    clientRect.x += el.getPaddingLeft();
                    clientRect.y += el.getPaddingTop();
                    clientRect.width -= el.getPaddingLeft() + el.getPaddingRight();
                    clientRect.height -= el.getPaddingTop() + el.getPaddingBottom();
                    
                    g.setClip(getIntersectClip(oldClip, clientRect));

                    // align embedded element to the client area
                    embeddedElement.moveX(el.getMinClientX() + el.getPaddingLeft());
                    embeddedElement.moveY(el.getMinClientY() + el.getPaddingTop());

                    final BaseRenderer embeddedRenderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(embeddedElement);
                    final Graphics2D g2 = (Graphics2D) g;
                    final Composite oldComposite = g2.getComposite();

                    // A hidden element is drawn translucent using the configured percentage; for
                    // example, 40 becomes an alpha of 0.4.
                    if (!embeddedElement.isVisible()) {
                        g2.setComposite(AlphaComposite.
                                getInstance(AlphaComposite.SRC_OVER,
                                Float.parseFloat(
                                Settings.getProperties().getProperty(
                                "display.invisible.opacity")) / 100));
                    }

                    embeddedRenderer.fillElementBackground(g, embeddedElement);
                    embeddedRenderer.paintElement(g, embeddedElement);

                    g2.setComposite(oldComposite);
                    
                    g.setClip(oldClip);

                }
            }
        }

        // restore defaults
        g.setFont(defaultFont);
        // The clip is already restored inside each branch; only the font and color are reset here.
        g.setColor(defaultColor);
    }

    /**
     * Dark gray border, or the disabled variant of it when the element is disabled; used for both
     * tab outlines and the frame.
     */
    private Color getBorderColor(final VerticalTabs el) {
        if (el.getState() == MultiStateElement.STATE_DISABLED) {
            return WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY);
        } else {
            return Color.DARK_GRAY;
        }
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // Paints a clone, so the original keeps its font size, margin and size. The smaller
            // font and 5 px margin are set before the resize to 100x75. A failed clone is logged
            // and nothing is drawn.
            final VerticalTabs newElement = (VerticalTabs) element.clone();
            newElement.setFontSize(8f);
            newElement.setTabMargin(5);
            final Dimension thumbSize = getThumbSize(newElement);
            newElement.changeWidth(thumbSize.width);
            newElement.changeHeight(thumbSize.height);

            paintElement(g, newElement);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }
}
