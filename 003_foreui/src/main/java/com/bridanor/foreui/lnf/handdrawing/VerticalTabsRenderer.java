/*
 * Paints a vertical tabs element in the hand-drawn style. The tab column sits left or right of a
 * framed client area, depending on the place mode. The selected tab's embedded element is drawn
 * inside that area. paintElement stacks the tab titles top to bottom, each with an optional image
 * and then its text. It marks the selected tab with a separate image and uses disabled images and
 * a disabled text color when the element is disabled. paintThumb paints a resized clone through
 * paintElement.
 */
package com.bridanor.foreui.lnf.handdrawing;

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
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VerticalTabs的手绘风格表现层
 * <p/>
 */
public class VerticalTabsRenderer extends BaseRenderer {

    /**
     * 绘制vertical tabs
     *
     * @param g              画笔
     * @param baseElement    对应的basic element
     */
    public void paintElement(Graphics g, BaseElement baseElement) {
        VerticalTabs el = (VerticalTabs) baseElement;
        int x = (int) el.getX();
        int y = (int) el.getY();
        // Width and height are cut by one, so x + w and y + h are the last pixel column and row
        // inside the element.
        int w = (int) el.getWidth() - 1;
        int h = (int) el.getHeight() - 1;
        String[] tabTitles = el.getTabTitles().toArray(new String[0]);
        int tabCount = tabTitles.length;
        // The selected index is compared with each tab index, and it also picks the title whose
        // embedded element is drawn at the end.
        int realSelectedId = el.getRealSelectedIndex();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        String fontName = el.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(el.getOwnerPlot());
        }
        int tabTitleHeight = el.getTitleHeight();
        int tabTitleWidth = el.getTitleWidth();

        g.setFont(new Font(fontName, Font.PLAIN, (int) el.getFontSize()));
        //如果 tabs 的位置是靠左
        if (el.getPlaceMode() == 0) {
            //绘制框
            drawImageWith9Grids(g, el.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("vertical_tabs_frame_left_disabled.png").getImage() :
                    getImageIcon("vertical_tabs_frame_left.png").getImage(), x + tabTitleWidth, y, x + w, y + h, new Insets(5, 5, 5, 5), false);

            int offsetY = 0;
            for (int i = 0; i < tabCount; i++) {
                // startX is the horizontal offset of the tab content from the element's left edge,
                // starting at the tab margin.
                int startX = el.getTabMargin();
                ImageData imgData = el.getImageDataFromText(tabTitles[i]);
                String text = VerticalTabs.getPureText(tabTitles[i]);
                Rectangle2D sizeRect = measureStringBounds(g, text);
                // Bounds are cut to whole pixels before centring the text vertically.
                Dimension textSize = new Dimension((int) sizeRect.getWidth(), (int) sizeRect.getHeight());
                int currentW = tabTitleWidth;
                if (i == realSelectedId) {
                    Image img = el.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("vertical_tab_left_selected_disabled.png").getImage() :
                            getImageIcon("vertical_tab_left_selected.png").getImage();
                    // Each tab is drawn at the full title width and title height, stacked below
                    // the previous tab by offsetY.
                    drawImageWith9Grids(g, img, x, y + offsetY, x + currentW, y + offsetY + tabTitleHeight, new Insets(5, 5, 5, 5), true);
                }
                else {
                    Image img = el.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("vertical_tab_left_disabled.png").getImage() :
                            getImageIcon("vertical_tab_left.png").getImage();
                    drawImageWith9Grids(g, img, x, y + offsetY, x + currentW, y + offsetY + tabTitleHeight, new Insets(5, 5, 5, 5), true);
                }
                //绘制文字
                if (el.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(HandDrawingLnf.getDisabledTextColor(el.getTextColor()));
                }
                else {
                    g.setColor(el.getTextColor());
                }
                if (imgData != null) {
                    // The image is centred in the tab height, and the text then starts after the
                    // image width plus the icon-text gap.
                    g.drawImage(imgData.getDisplayImage(), x + startX, y + offsetY + (el.getTitleHeight() - imgData.getDisplayHeight()) / 2, null);
                    startX += imgData.getDisplayWidth() + el.getIconTextGap();
                }
                // drawString takes a baseline, so the bounds' y offset is added to the vertically
                // centred top.
                g.drawString(text, x + startX, y + offsetY + (tabTitleHeight - textSize.height) / 2 + (int) sizeRect.getY());
                offsetY += tabTitleHeight;
            }

            //绘制竖线
            g.drawImage(el.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("ver_line_disabled.png").getImage() : getImageIcon("ver_line_normal.png")
                    .getImage()
                    , x + tabTitleWidth - 3, y + offsetY, 3, h - 1 - offsetY, null);
        }
        //如果 tabs 的位置是靠右
        else if (el.getPlaceMode() == 1) {
            //绘制框
            drawImageWith9Grids(g, el.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("vertical_tabs_frame_right_disabled.png").getImage() :
                    getImageIcon("vertical_tabs_frame_right.png").getImage(), x, y, x + w - tabTitleWidth, y + h, new Insets(5, 5, 5, 5), false);

            int offsetY = 0;
            for (int i = 0; i < tabCount; i++) {
                int startX = el.getTabMargin();
                ImageData imgData = el.getImageDataFromText(tabTitles[i]);
                String text = VerticalTabs.getPureText(tabTitles[i]);
                Rectangle2D sizeRect = measureStringBounds(g, text);
                Dimension textSize = new Dimension((int) sizeRect.getWidth(), (int) sizeRect.getHeight());
                int currentW = tabTitleWidth;
                if (i == realSelectedId) {
                    Image img = el.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("vertical_tab_right_selected_disabled.png").getImage() :
                            getImageIcon("vertical_tab_right_selected.png").getImage();
                    // Tabs are right-aligned, from x + w - titleWidth to the element's right edge.
                    drawImageWith9Grids(g, img, x + w - currentW, y + offsetY, x + w, y + offsetY + tabTitleHeight, new Insets(5, 5, 5, 5), true);
                }
                else {
                    Image img = el.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("vertical_tab_right_disabled.png").getImage() :
                            getImageIcon("vertical_tab_right.png").getImage();
                    drawImageWith9Grids(g, img, x + w - currentW, y + offsetY, x + w, y + offsetY + tabTitleHeight, new Insets(5, 5, 5, 5), true);
                }
                //绘制文字
                if (el.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(HandDrawingLnf.getDisabledTextColor(el.getTextColor()));
                }
                else {
                    g.setColor(el.getTextColor());
                }
                if (imgData != null) {
                    // Content is placed from the right edge inward. Example: w = 199, tab margin
                    // 5, image width 16: the image's left edge is at x + 178. startX then grows by
                    // 16 plus the gap, so the text ends that far in from the right.
                    g.drawImage(imgData.getDisplayImage(), x + w - startX - imgData.getDisplayWidth(), y + offsetY + (el.getTitleHeight() - imgData.getDisplayHeight()) / 2, null);
                    startX += imgData.getDisplayWidth() + el.getIconTextGap();
                }
                // The text's right edge sits startX pixels in from the element's right edge.
                g.drawString(text, x + w - startX - textSize.width, y + offsetY + (tabTitleHeight - textSize.height) / 2 + (int) sizeRect.getY());
                offsetY += tabTitleHeight;
            }

            //绘制竖线
            g.drawImage(el.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("ver_line_disabled.png").getImage() : getImageIcon("ver_line_normal.png")
                    .getImage()
                    , x + w - tabTitleWidth, y + offsetY, 3, h - 1 - offsetY, null);
        }

        //绘制套嵌元素
        Plot plot = el.getOwnerPlot();
        // Only the selected tab's embedded element is drawn. Nothing is drawn in simulation mode,
        // without a plot, or when the selected index is not below the tab count.
        if (plot != null && !el.isSimMode() && realSelectedId < tabCount) {
            Pattern reg = ContainerElement.EMBEDDED_ELEMENT_REG;
            Matcher m = reg.matcher(tabTitles[realSelectedId]);
            // find, not matches, so an embedded-element token anywhere in the title is used. Group
            // 2 is the element id.
            if (m.find()) {
                BaseElement elem = plot.getElementById(m.group(2));
                if (elem != null) {

                    //记录当前剪切区域,并设置新的剪切区域
                    Shape clip = g.getClip();
                    Rectangle rect = el.getClientRect();
                    rect.x += el.getPaddingLeft();
                    rect.y += el.getPaddingTop();
                    rect.width -= el.getPaddingLeft() + el.getPaddingRight();
                    // The clip is the client rectangle shrunk by the padding on all four sides,
                    // intersected with the current clip.
                    rect.height -= el.getPaddingTop() + el.getPaddingBottom();
                    Shape newClip = getIntersectClip(clip, rect);
                    g.setClip(newClip);

                    //绘制套嵌元素
                    elem.moveX(el.getMinClientX() + el.getPaddingLeft());
                    // The embedded element is moved to the client area's origin plus padding, so
                    // its stored position follows the tabs each time they are painted.
                    elem.moveY(el.getMinClientY() + el.getPaddingTop());
                    BaseRenderer elemRenderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(elem);
                    Graphics2D newGraphic = (Graphics2D) g;
                    Composite oldComposite = newGraphic.getComposite();

                    //绘制Invisible的元素,设置其Composite
                    if (!elem.isVisible()) {
                        Properties settings = Settings.getProperties();
                        String invisibleOpacityS = settings.getProperty("display.invisible.opacity");
                        // The setting is a percentage turned into an alpha, for example 50 becomes
                        // 0.5.
                        float opacity = Float.parseFloat(invisibleOpacityS) / 100.0f;
                        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
                        newGraphic.setComposite(ac);
                    }

                    //逐个绘制套嵌元素
                    elemRenderer.fillElementBackground(g, elem);
                    // Background is filled before the element is painted, so its content is not
                    // covered.
                    elemRenderer.paintElement(g, elem);

                    //还原Composite
                    newGraphic.setComposite(oldComposite);

                    //还原剪切区域
                    g.setClip(clip);
                }
            }
        }

        //还原
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * 返回该组件的用于缩略图预览的尺寸
     *
     * @param element 当前组件模型对象
     * @return 缩略图尺寸
     */
    public Dimension getThumbSize(BaseElement element) {
        // Thumbnails of this renderer are always 100 by 75 pixels.
        return new Dimension(100, 75);
    }

    /**
     * 绘制组件的缩略图
     *
     * @param g           画笔
     * @param baseElement 对应的basic model
     */
    public void paintThumb(Graphics g, BaseElement baseElement) {
        try {
            // A clone is changed and painted, so the element itself keeps its font size, margin
            // and size.
            VerticalTabs thumbEl = (VerticalTabs) baseElement.clone();

            //重新设置宽高和字体大小、tab标题左右外边距
            thumbEl.setFontSize(8.0f);
            // A smaller font and tab margin fit the titles into the 100 by 75 thumbnail.
            thumbEl.setTabMargin(5);
            Dimension dimension = getThumbSize(thumbEl);
            thumbEl.changeWidth(dimension.width);
            thumbEl.changeHeight(dimension.height);

            //paint
            paintElement(g, thumbEl);
        }
        catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and no thumbnail is drawn.
            LOG.error(e.getMessage(), e);
        }
    }
}
