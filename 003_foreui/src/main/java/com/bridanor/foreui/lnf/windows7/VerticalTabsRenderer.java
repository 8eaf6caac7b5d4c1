/*
 * Paints a VerticalTabs element in the Windows 7 look: a column of tab titles beside a bordered
 * content area, then the element embedded in the selected tab. Place mode 0 puts the column on the
 * left and mode 1 on the right; any other mode skips the column and border and paints only the
 * embedded content. Each title can carry an icon before or after its text. fillElementBackground
 * fills the content area and only the selected tab cell, while paintElement draws outlines, tab
 * images, text and the embedded element without filling. The thumbnail methods give clones the
 * same fixed size, font and margin.
 */
package com.bridanor.foreui.lnf.windows7;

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
     * Shared colour for the selected tab's outline and the content border.
     */
    private static final Color BORDER_COLOR = new Color(137, 140, 149);
    
    /**
     * The title column and the content border are drawn under separate clips, so each loses the
     * edge they share and the selected tab stays open toward the content. The clip is restored
     * inside each branch; font and colour are restored at the end.
     */
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        VerticalTabs tabbedPane = (VerticalTabs) element;
        
        int minX = (int) tabbedPane.getX();
        int minY = (int) tabbedPane.getY();
        // Width and height are reduced by one because drawRect covers one pixel more than its
        // size.
        int totalWidth = (int) tabbedPane.getWidth() - 1;
        int totalHeight = (int) tabbedPane.getHeight() - 1;
        
        String[] tabTitles = (String[]) tabbedPane.getTabTitles().toArray(new String[0]);
        
        int tabCount = tabTitles.length;
        int tabSelectedIndex = tabbedPane.getRealSelectedIndex();
        
        Color defaultColor = g.getColor();
        Font defaultFont = g.getFont();
        String fnName = tabbedPane.getFontName();
        if (fnName == null) fnName = BaseLnf.getDefaultFontNameByPlot(tabbedPane.getOwnerPlot());
        int titleHeight = tabbedPane.getTitleHeight();
        int titleWidth = tabbedPane.getTitleWidth();
        
        g.setFont(new Font(fnName, Font.PLAIN, (int) tabbedPane.getFontSize()));
        
        Shape defaultClip = g.getClip();
        
        // Mode 0 puts the title column at the left and clips to that column, titleWidth wide.
        if (tabbedPane.getPlaceMode() == 0) {
            g.setClip(getIntersectClip(defaultClip, new Rectangle(minX, minY,
                    titleWidth, totalHeight)));
            
            int startY = 0;
            // Each tab is titleHeight tall; margin starts again at the tab margin and grows past
            // an icon.
            for (int i = 0, startX = minX, margin; i < tabCount; i++, startY += titleHeight) {
                margin = tabbedPane.getTabMargin();
                
                // getImageDataFromText supplies the title's icon, and getPureText supplies the
                // text that is actually drawn.
                ImageData imgData = tabbedPane.getImageDataFromText(tabTitles[i]);
                String pureText = VerticalTabs.getPureText(tabTitles[i]);
                
                Rectangle2D bounds = measureStringBounds(g, pureText);
                Dimension dm = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
                
                int tWidth = titleWidth;
                
                // The selected outline is one pixel wider than the column, so its right edge falls
                // outside the clip. Unselected tabs use a nine-grid image inset 2 px from the
                // left.
                if (i == tabSelectedIndex) {
                    g.setColor(BORDER_COLOR);
                    g.drawRect(startX, minY + startY, tWidth + 1, titleHeight);
                } else {
                    Image btnBgImage = getImageIcon("tabs_tab_bg.png").getImage();
                    drawImageWith9Grids(g, btnBgImage, startX + 2, minY + startY, startX + tWidth,
                            minY + startY + titleHeight, new Insets(5, 5, 5, 5), true);
                }
                
                if (tabbedPane.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(Windows7Lnf.getDisabledTextColor(tabbedPane.getTextColor()));
                } else {
                    g.setColor(tabbedPane.getTextColor());
                }
                
                if (imgData != null) {
                    g.drawImage(imgData.getDisplayImage(), startX + margin, minY + startY
                            + (tabbedPane.getTitleHeight() - imgData.getDisplayHeight()) / 2, null);
                    // Text follows the icon; e.g. margin 5, icon 16 and gap 4 put the text at 25
                    // px.
                    margin += imgData.getDisplayWidth() + tabbedPane.getIconTextGap();
                }
                
                // Adding bounds.getY(), the offset from baseline to text top, turns the centred
                // top into the baseline that drawString needs.
                g.drawString(pureText, startX + margin, minY + startY + (titleHeight - dm.height) / 2
                        + (int) bounds.getY());
            }
            
            // The content border is clipped to start at the column's right edge, which hides its
            // own left edge at titleWidth - 1.
            g.setClip(getIntersectClip(defaultClip, new Rectangle(minX + titleWidth, minY,
                    totalWidth - titleWidth + 1, totalHeight + 1)));
            g.setColor(BORDER_COLOR);
            g.drawRect(minX + titleWidth - 1, minY, totalWidth - titleWidth + 1, totalHeight);
            
            g.setClip(defaultClip);
            // With the full clip back, the left content edge is drawn only below the last tab,
            // from startY (the total title height) to the bottom; beside the tabs no separate edge
            // line is drawn.
            g.drawLine(minX + titleWidth - 1, minY + startY, minX + titleWidth - 1, minY + totalHeight);
        } else if (tabbedPane.getPlaceMode() == 1) {
            // Mode 1 mirrors mode 0 with the column at the right, clipped one pixel wider.
            g.setClip(getIntersectClip(defaultClip, new Rectangle(minX + totalWidth - titleWidth,
                    minY, titleWidth + 1, totalHeight)));
            
            int startY = 0;
            for (int i = 0, margin; i < tabCount; i++, startY += titleHeight) {
                margin = tabbedPane.getTabMargin();
                
                ImageData imgData = tabbedPane.getImageDataFromText(tabTitles[i]);
                String pureText = VerticalTabs.getPureText(tabTitles[i]);
                
                Rectangle2D bounds = measureStringBounds(g, pureText);
                Dimension dm = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
                
                int tWidth = titleWidth;
                
                if (i == tabSelectedIndex) {
                    g.setColor(BORDER_COLOR);
                    // The mirrored outline's left edge lies one pixel left of the clip, so the
                    // selected tab stays open toward the content.
                    g.drawRect(minX + totalWidth - tWidth - 1, minY + startY, tWidth + 1, titleHeight);
                } else {
                	Image btnBgImage = getImageIcon("tabs_tab_bg.png").getImage();
                	drawImageWith9Grids(g, btnBgImage, minX + totalWidth - tWidth, minY + startY,
                            minX  + totalWidth - 1, minY + startY + titleHeight , new Insets(5, 5, 5, 5), true);
                }
                
                if (tabbedPane.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(Windows7Lnf.getDisabledTextColor(tabbedPane.getTextColor()));
                } else {
                    g.setColor(tabbedPane.getTextColor());
                }
                
                // Here the icon sits at the right margin and the text is right-aligned to its
                // left. E.g. with totalWidth 100, margin 5, icon 16, gap 4 and text 30 px wide,
                // the icon lands at 79 and the text at 45 from minX.
                if (imgData != null) {
                    g.drawImage(imgData.getDisplayImage(), minX + totalWidth - margin
                            - imgData.getDisplayWidth(), minY + startY
                            + (tabbedPane.getTitleHeight() - imgData.getDisplayHeight()) / 2, null);
                    margin += imgData.getDisplayWidth() + tabbedPane.getIconTextGap();
                }
                
                g.drawString(pureText, minX + totalWidth - margin - dm.width, minY + startY
                        + (titleHeight - dm.height) / 2 + (int) bounds.getY());
            }
            
            // The content border's right edge at the column start is clipped off; the line after
            // it draws that edge only below the tabs.
            g.setClip(getIntersectClip(defaultClip, new Rectangle(minX, minY, totalWidth
                    - titleWidth, totalHeight + 1)));
            g.setColor(BORDER_COLOR);
            g.drawRect(minX, minY, totalWidth - titleWidth + 1, totalHeight);
            
            g.setClip(defaultClip);
            g.drawLine(minX + totalWidth - titleWidth, minY + startY, minX + totalWidth - titleWidth,
                    minY + totalHeight);
        }
        
        Plot plot = tabbedPane.getOwnerPlot();
        // Embedded content is drawn only with an owner plot, outside sim mode and for a selected
        // index inside the title list. find locates the element id anywhere in the title.
        if (plot != null && !tabbedPane.isSimMode() && tabSelectedIndex >= 0 && tabSelectedIndex < tabCount) {
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabTitles[tabSelectedIndex]);
            if (matcher.find()) {
                BaseElement embeddedEle = plot.getElementById(matcher.group(2));
                if (embeddedEle != null) {
                    // The client area shrinks by the four paddings; the element is moved to the
                    // padded top-left and clipped to that area.
                    Rectangle clientRect = tabbedPane.getClientRect();
                    clientRect.x += tabbedPane.getPaddingLeft();
                    clientRect.y += tabbedPane.getPaddingTop();
                    clientRect.width -= tabbedPane.getPaddingLeft() + tabbedPane.getPaddingRight();
                    clientRect.height -= tabbedPane.getPaddingTop() + tabbedPane.getPaddingBottom();
                    
                    g.setClip(getIntersectClip(defaultClip, clientRect));
                    
                    embeddedEle.moveX(tabbedPane.getMinClientX() + tabbedPane.getPaddingLeft());
                    embeddedEle.moveY(tabbedPane.getMinClientY() + tabbedPane.getPaddingTop());
                    
                    BaseRenderer r = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(
                            embeddedEle);
                    
                    Graphics2D g2d = (Graphics2D) g;
                    
                    Composite defC = g2d.getComposite();
                    
                    // A hidden element is still drawn, faded by the display.invisible.opacity
                    // setting read as a percentage; e.g. 40 gives alpha 0.4.
                    if (!embeddedEle.isVisible()) {
                        g2d.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC_OVER,
                                Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100f));
                    }
                    
                    r.fillElementBackground(g, embeddedEle);
                    r.paintElement(g, embeddedEle);
                    
                    g2d.setComposite(defC);
                    
                    // The clip goes back to the caller's before the method ends.
                    g.setClip(defaultClip);
                }
            }
        }
        
        g.setFont(defaultFont);
        g.setColor(defaultColor);
    }

    /**
     * Every vertical-tabs thumbnail is a fixed 100 by 75 pixels.
     */
    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    /**
     * Paints a clone sized to the thumbnail with an 8-point font and a 5 px tab margin. Before the
     * tabs are painted, the fillRect covers the content area right of the title column in g's
     * current colour, at coordinates measured from the graphics origin. If cloning fails, the
     * error is logged.
     */
    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            VerticalTabs clone = (VerticalTabs) element.clone();
            clone.setFontSize(8);
            clone.setTabMargin(5);
            
            Dimension thumbSize = getThumbSize(clone);
            clone.changeWidth(thumbSize.width);
            clone.changeHeight(thumbSize.height);
            
            int titleWidth = clone.getTitleWidth();
            
            g.fillRect(titleWidth, 0, thumbSize.width - titleWidth - 2, thumbSize.height - 2);
            
            paintElement(g, clone);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(),e);
        }
    }

    /**
     * Runs only at positive fill opacity, using the fill colour (gray when it is not a Color) with
     * that opacity as alpha. The content area is filled on the side away from the titles; any mode
     * other than 0 fills the left side as mode 1 does.
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int alpha = element.getFillOpacity();
        if (alpha > 0) {
            VerticalTabs tabbedPane = (VerticalTabs) element;
            int minX = (int) tabbedPane.getX();
            int minY = (int) tabbedPane.getY();
            int totalWidth = (int) tabbedPane.getWidth();
            int totalHeight = (int) tabbedPane.getHeight();
            int titleHeight = tabbedPane.getTitleHeight();
            int titleWidth = tabbedPane.getTitleWidth();
            int tabCount = ((String[]) tabbedPane.getTabTitles().toArray(new String[0])).length;
            int selectedIndex = tabbedPane.getSelectedIndex();
            
            Color defaultColor = g.getColor();
            Color fillColor = Color.gray;
            if (element.getFillColor() instanceof Color) {
                fillColor = (Color) element.getFillColor();
            }
            fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(),
                    alpha);
            g.setColor(fillColor);
            
            if (tabbedPane.getPlaceMode() == 0) {
                g.fillRect(minX + titleWidth, minY, totalWidth - titleWidth, totalHeight);
            } else {
                g.fillRect(minX, minY, totalWidth - titleWidth, totalHeight);
            }
            
            // Only the selected tab's title cell is filled, and the loop stops there; when the
            // selected index is outside the title list, no title cell is filled.
            for (int i = 0, startY = 0; i < tabCount; i++, startY += titleHeight) {
                if (i == selectedIndex) {
                    if (tabbedPane.getPlaceMode() == 0) {
                        g.fillRect(minX, minY + startY, titleWidth, titleHeight);
                    } else {
                        g.fillRect(minX + totalWidth - titleWidth, minY + startY, titleWidth,
                                titleHeight);
                    }
                    break;
                }
            }
            
            Font defaultFont = g.getFont();
            String fontName = tabbedPane.getFontName();
            if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(tabbedPane.getOwnerPlot());
            g.setFont(new Font(fontName, Font.PLAIN, (int) tabbedPane.getFontSize()));
            
            g.setFont(defaultFont);
            g.setColor(defaultColor);
        }
    }

    /**
     * Fills a clone set up with the thumbnail settings in opaque white, so the content area and
     * selected tab are white whatever the element's own fill. If cloning fails, nothing is filled.
     */
    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        try {
            VerticalTabs tabs = (VerticalTabs) element.clone();
            Dimension thumbSize = getThumbSize(tabs);
            tabs.changeWidth(thumbSize.width);
            tabs.changeHeight(thumbSize.height);
            tabs.setFontSize(8);
            tabs.setTabMargin(5);
            tabs.setFillColor(Color.WHITE);
            tabs.setFillOpacity(255);
            
            fillElementBackground(g, tabs);
        } catch (CloneNotSupportedException e) {
           //ignore
        }
    }
}
