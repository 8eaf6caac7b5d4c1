/*
 * Paints a vertical tab element in the Windows XP look. The content border is drawn on the side
 * away from the tab strip. Each tab is then stacked top to bottom as a nine-grid image with an
 * optional icon and its text. Last, an element named in the selected tab's title is rendered
 * inside the padded client area. Place mode 0 puts the tabs on the left and mode 1 on the right;
 * any other mode draws neither border nor tabs. The graphics font and colour are saved first and
 * restored at the end, and thumbnails paint a resized clone through the same path.
 */
package com.bridanor.foreui.lnf.windows.xp;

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
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.regex.Matcher;

public class VerticalTabsRenderer extends BaseRenderer {
    /**
     * Tab text and icons are laid out from the tab margin: left-aligned in mode 0, right-aligned
     * against the element's right edge in mode 1.
     */
    @Override
    public void paintElement(Graphics g, BaseElement elem) {
        VerticalTabs tabs = (VerticalTabs) elem;
        int x = (int) tabs.getX(), y = (int) tabs.getY();
        // One is subtracted so that x + width is the last pixel inside the element; for example, x
        // 10 and element width 200 give a far edge at 209.
        int width = (int) tabs.getWidth() - 1;
        int height = (int) tabs.getHeight() - 1;
        String[] tabTitles = tabs.getTabTitles().toArray(new String[0]);
        int len = tabTitles.length;

        // This index picks the selected tab image and is later used to index tabTitles. When there
        // is an owner plot and the element is not in sim mode, it must lie within 0..len-1 or the
        // array access throws.
        int selIndex = tabs.getRealSelectedIndex();

        int contentOffset;
        int offset;
        ImageData img;

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        String fontName = tabs.getFontName();
        // With no font name on the element, the owner plot's default font name is used.
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(tabs.getOwnerPlot());
        }

        int tabHeight = tabs.getTitleHeight();
        int tabWidth = tabs.getTitleWidth();

        String text;
        Rectangle2D r2;
        Dimension dim;

        // The font is set before any measuring so that measureStringBounds reports sizes in the
        // font the tabs are drawn with.
        g.setFont(new Font(fontName, Font.PLAIN, (int) tabs.getFontSize()));

        if (tabs.getPlaceMode() == 0) {
            //绘制标签所在的边缘部分。由于标签是画在边缘外层的，所以边缘要往右侧偏移标签的宽度。
            Image imgDimBg = getImageIcon("tabs_border.png").getImage();
            // The border starts at x + tabWidth because the tabs occupy the strip to its left.
            drawImageWith9Grids(g, imgDimBg, x + tabWidth,
                    y, x + width, y + height, new Insets(5, 5, 5, 5), false);

            //绘制标签文字。
            offset = 0;
            for (int i = 0; i < len; i++) {
                // The offset is reset per tab because an icon pushes the text further in.
                contentOffset = tabs.getTabMargin();

                img = tabs.getImageDataFromText(tabTitles[i]);
                text = VerticalTabs.getPureText(tabTitles[i]);
                r2 = measureStringBounds(g, text);
                dim = new Dimension((int) r2.getWidth(), (int) r2.getHeight());
                int tabPlaceX = tabWidth;

                if (i == selIndex) {
                    Image imgSel = getImageIcon("tabs_left_selected.png").getImage();
                    // The selected tab extends one pixel past x + tabWidth, where the border
                    // begins, so it overlaps the border's left edge; normal tabs stop exactly at
                    // it.
                    drawImageWith9Grids(g, imgSel, x,
                            y + offset, x + tabPlaceX + 1, y + offset + tabHeight, new Insets(5, 5, 5, 5), true);
                } else {
                    Image imgSel = getImageIcon("tabs_left_normal.png").getImage();
                    drawImageWith9Grids(g, imgSel, x,
                            y + offset, x + tabPlaceX, y + offset + tabHeight, new Insets(5, 5, 5, 5), true);
                }
                //绘制文字和图片。
                if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(WindowsXpLnf.getDisabledTextColor(tabs.getTextColor()));
                } else {
                    g.setColor(tabs.getTextColor());
                }

                if (img != null) {
                    // The icon is centred in the title height; for example, a title height of 24
                    // and an icon height of 16 place it 4 pixels below the tab's top.
                    g.drawImage(img.getDisplayImage(), x + contentOffset, y + offset
                            + (tabs.getTitleHeight() - img.getDisplayHeight()) / 2, null);
                    // The text then starts after the icon plus the icon-text gap.
                    contentOffset = contentOffset + img.getDisplayWidth() + tabs.getIconTextGap();
                }

                // The text box is centred in the tab height, and the bounds' y offset is added to
                // reach the drawString baseline; for example, a tab height of 24 and a text height
                // of 14 give 5 pixels plus that offset.
                g.drawString(text, x + contentOffset, y + offset + (tabHeight - dim.height) / 2
                        + (int) r2.getY());
                // Tabs stack downward with no gap, so tab i starts i * tabHeight below y.
                offset += tabHeight;
            }
        } else if (tabs.getPlaceMode() == 1) {
            //绘制标签所在的边缘部分。
            Image imgDimBg = getImageIcon("tabs_border.png").getImage();
            // In right mode the border ends tabWidth short of the right edge, leaving the strip
            // for the tabs.
            drawImageWith9Grids(g, imgDimBg, x,
                    y, x + width - tabWidth, y + height, new Insets(5, 5, 5, 5), false);

            //绘制标签文字。
            offset = 0;
            for (int i = 0; i < len; i++) {
                contentOffset = tabs.getTabMargin();
                img = tabs.getImageDataFromText(tabTitles[i]);
                text = VerticalTabs.getPureText(tabTitles[i]);
                r2 = measureStringBounds(g, text);
                dim = new Dimension((int) r2.getWidth(), (int) r2.getHeight());

                int tabPlaceX = tabWidth;
                if (i == selIndex) {
                    //selected.
                    Image imgSel = getImageIcon("tabs_right_selected.png").getImage();
                    // The selected tab starts two pixels further left than a normal tab,
                    // overlapping the border's right edge at x + width - tabWidth.
                    drawImageWith9Grids(g, imgSel, x + width - tabPlaceX - 2,
                            y + offset, x + width, y + offset + tabHeight, new Insets(5, 5, 5, 5), true);
                } else {
                    //normal.
                    Image imgSel = getImageIcon("tabs_right_normal.png").getImage();
                    drawImageWith9Grids(g, imgSel, x + width - tabPlaceX,
                            y + offset, x + width, y + offset + tabHeight, new Insets(5, 5, 5, 5), true);
                }

                //绘制文字和图片。
                if (tabs.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(WindowsXpLnf.getDisabledTextColor(tabs.getTextColor()));
                } else {
                    g.setColor(tabs.getTextColor());
                }

                if (img != null) {
                    // The icon is right-aligned: its right side sits contentOffset pixels in from
                    // the element's right edge.
                    g.drawImage(img.getDisplayImage(), x + width - contentOffset - img.getDisplayWidth(),
                            y + offset + (tabs.getTitleHeight() - img.getDisplayHeight()) / 2, null);
                    contentOffset = contentOffset + img.getDisplayWidth() + tabs.getIconTextGap();
                }

                // The text ends just left of the icon. For example, width 199, margin 5, icon 16
                // and gap 4 make contentOffset 25, so 40-pixel-wide text starts at x + 134.
                g.drawString(text, x + width - contentOffset - dim.width, y + offset +
                        (tabHeight - dim.height) / 2 + (int) r2.getY());
                offset += tabHeight;
            }
        }

        //判断当前元素是否插入了某个元件。
        Plot plot = tabs.getOwnerPlot();
        // Embedded content is only drawn when an owner plot can resolve the id and the element is
        // not in sim mode.
        if (plot != null && !tabs.isSimMode()) {
            // Group 2 of the embedded-element pattern is looked up as an element id in the plot.
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabTitles[selIndex]);
            if (matcher.find()) {
                BaseElement elemEmbedded = plot.getElementById(matcher.group(2));
                if (elemEmbedded != null) {
                    //绘制。
                    Shape clip = g.getClip();
                    // The client rectangle is shrunk by all four paddings before it becomes the
                    // clip.
                    Rectangle clientRect = tabs.getClientRect();
                    clientRect.x += tabs.getPaddingLeft();
                    clientRect.y += tabs.getPaddingTop();
                    clientRect.width -= (tabs.getPaddingLeft() + tabs.getPaddingRight());
                    clientRect.height -= (tabs.getPaddingTop() + tabs.getPaddingBottom());
                    // Intersecting with the current clip keeps the embedded element inside both
                    // the caller's area and the padded client area; the original clip is put back
                    // after painting.
                    g.setClip(getIntersectClip(clip, clientRect));

                    // The embedded element's position is changed here, before its renderer reads
                    // its coordinates.
                    elemEmbedded.moveX(tabs.getMinClientX() + tabs.getPaddingLeft());
                    elemEmbedded.moveY(tabs.getMinClientY() + tabs.getPaddingTop());

                    // The renderer comes from the plot's look-and-feel, so the embedded element
                    // may be drawn in a different look than this one.
                    BaseLnf lnf = BaseLnf.getLnfByName(plot.getLnfName());
                    BaseRenderer renderer = lnf.getRenderer(elemEmbedded);
                    Graphics2D graphic2d = (Graphics2D) g;
                    Composite composite = null;
                    composite = graphic2d.getComposite();

                    // Hidden embedded elements are drawn translucent: the property is read as a
                    // percentage, so 30 gives alpha 0.3. The property must be present and numeric,
                    // or parsing throws.
                    if (!elemEmbedded.isVisible()) {
                        graphic2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100f));
                    }
                    // The background is filled before the content so that the content draws over
                    // it.
                    renderer.fillElementBackground(g, elemEmbedded);
                    renderer.paintElement(g, elemEmbedded);
                    // The saved composite is restored so that later drawing is opaque again.
                    graphic2d.setComposite(composite);

                    g.setClip(clip);
                }
            }
        }
        // The caller's font and colour are restored because both were changed for the tab text.
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * The thumbnail size is fixed at 100 by 75 for every element.
     */
    @Override
    public Dimension getThumbSize(BaseElement elem) {
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement elem) {
        // A clone with font size 8 and margin 5 is resized to the thumbnail size and painted with
        // paintElement.
        try {
            VerticalTabs clone = (VerticalTabs) elem.clone();
            clone.setFontSize(8);
            clone.setTabMargin(5);
            //调整element的大小。
            Dimension thumbSize = getThumbSize(clone);
            clone.changeWidth(thumbSize.width);
            clone.changeHeight(thumbSize.height);

            int tabWidth = clone.getTitleWidth();
            // This fills the content area right of the tab strip in the graphics' current colour,
            // measured from the origin; for example, tabWidth 30 gives a 68 by 73 rectangle at
            // (30, 0).
            g.fillRect(tabWidth, 0, thumbSize.width - tabWidth - 2, thumbSize.height - 2);
            paintElement(g, clone);
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and nothing is drawn.
            LOG.error(e.getMessage(), e);
        }
    }
}
