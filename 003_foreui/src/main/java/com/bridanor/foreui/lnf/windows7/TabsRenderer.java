/*
 * Paints a tabbed container in a Windows 7 look: a strip of tab headers above the body when place
 * mode is 0 or below it when it is 1, a frame around the body and, outside simulation mode, the
 * child element named in the selected tab's caption. paintElement and fillElementBackground both
 * size each header with the same formula, the measured caption width plus twice the tab margin
 * plus, when the caption carries an icon, the icon width and icon-text gap. Thumbnails are drawn
 * from a clone resized to a fixed 100x75 with a smaller font and margin. Font, color, clip and
 * composite changed on the Graphics are put back before each paint method returns.
 */
package com.bridanor.foreui.lnf.windows7;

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
     * Used for the selected header's outline and for the body frame.
     */
    private static final Color BORDER_COLOR = new Color(137, 140, 149);

    /**
     * TABS标签
     */
    @Override
    public void paintElement(Graphics g, BaseElement e) {
        // The element must be a Tabs; any other type fails here with a ClassCastException.
        Tabs el = (Tabs)e;

        int ox = (int)el.getX();
        int oy = (int)el.getY();
        int dis_width = (int)el.getWidth();
        int dis_height = (int)el.getHeight();

        Plot plot = el.getOwnerPlot();
        String[] captions = el.getTabText();
        int count = captions.length;
        // This must be a valid index into captions, because the embedded-child step indexes
        // captions with it even when no header matched.
        int selectIndex = el.getRealSelectedIndex();

        //保存当前字体颜色
        Color ocolor = g.getColor();
        Font ofont = g.getFont();
        String fn = el.getFontName();
        if (fn == null) {
            fn = BaseLnf.getDefaultFontNameByPlot(plot);
        }
        // Every header caption is measured and drawn with this font, so header widths depend on
        // the element's font name and size.
        g.setFont(new Font(fn, Font.PLAIN, (int)el.getFontSize()));

        //标签总高度
        int th = el.getTitleHeight();

        Shape oclip = g.getClip();
        // Only modes 0 (headers on top) and 1 (headers at the bottom) draw a strip and frame; any
        // other value draws neither.
        if (el.getPlaceMode() == 0) {
            // Clipping to the strip cuts off headers that run past the element's right edge.
            Shape bclip = getIntersectClip(oclip, new Rectangle(ox, oy, dis_width, th));
            g.setClip(bclip);

            //绘制标签条
            int bw = 0;
            // bw is the running x offset from ox; after the loop it is the total width of all
            // headers, which decides where the frame's top line starts.
            for (int i = 0; i < count; i++) {
                //得到此标签的图标
                ImageData imageData = el.getImageDataFromText(captions[i]);

                //得到显示的字符串
                String caption = Tabs.getPureText(captions[i]);

                //计算此标签所需要的宽以及高
                Rectangle2D rect = measureStringBounds(g, caption);
                Dimension tabSize = new Dimension((int)rect.getWidth(), (int)rect.getHeight());
                // For example, a 40 px caption with margin 5 and a 16 px icon with gap 4 gives 40
                // + 10 + 16 + 4 = 70 px.
                int currentWidth = tabSize.width + el.getTabMargin() * 2 + (imageData == null ? 0 : (imageData.getDisplayWidth() + el.getIconTextGap()));
                // The selected header gets an outline with left, top and right sides but no
                // bottom, so it opens into the body; the others get the nine-grid background image
                // starting 2 px lower, so they look shorter.
                if (i == selectIndex) {
                    //所选的标签
                    g.setColor(BORDER_COLOR);
                    g.drawLine(ox + bw, oy + th, ox + bw, oy);
                    g.drawLine(ox + bw, oy, ox + bw + currentWidth, oy);
                    g.drawLine(ox + bw + currentWidth, oy, ox + bw + currentWidth, oy + th);
                } else {
                    //未选中的标签为背景
                    drawImageWith9Grids(g, getImageIcon("tabs_tab_bg.png").getImage(), ox + bw, oy + 2, ox + bw + currentWidth, oy + th, new Insets(2, 2, 1, 2), true);
                }

                //记录此标签的文本以及背景架构
                if (el.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(Windows7Lnf.getDisabledTextColor(el.getTextColor()));
                } else {
                    g.setColor(el.getTextColor());
                }

                // bw walks across the header in drawing order (margin, icon and gap, text,
                // margin), so it ends at the same total as currentWidth.
                bw += el.getTabMargin();

                //绘制图标
                if (imageData != null) {
                    // The icon is centred vertically within the strip height th.
                    g.drawImage(imageData.getDisplayImage(), ox + bw, oy + ((th - imageData.getDisplayHeight()) / 2), null);
                    bw += (imageData.getDisplayWidth() + el.getIconTextGap());
                }

                //绘制字体
                g.drawString(caption, ox + bw, oy + 1 + (th - tabSize.height) / 2 + (int)rect.getY());

                // With the 70 px example and bw = 0 at the start, bw is now 70, the left edge of
                // the next header.
                bw += (tabSize.width + el.getTabMargin());
            }

            // The body clip starts at oy + th, so the frame's top side at oy + th - 1 is cut off
            // here; the line after the clip is restored draws that side only to the right of the
            // last header.
            bclip = getIntersectClip(oclip, new Rectangle(ox, oy + th, dis_width, dis_height - th));
            g.setClip(bclip);

            //绘制边框
            g.setColor(BORDER_COLOR);
            g.drawRect(ox, oy + th - 1, dis_width - 1, dis_height - th);
            g.setClip(oclip);
            g.drawLine(ox + bw, oy + th - 1, ox + dis_width - 1, oy + th - 1);
        } else if (el.getPlaceMode() == 1) {
            // The strip clip begins one pixel above the strip so that the selected outline, drawn
            // from two pixels above, loses its top side and opens into the body.
            Shape bclip = getIntersectClip(oclip, new Rectangle(ox, oy + dis_height - th - 1, dis_width, th + 1));
            g.setClip(bclip);

            int bw = 0;
            //绘制标签条
            for (int i = 0; i < count; i++) {
                //得到此标签的图标
                ImageData imageData = el.getImageDataFromText(captions[i]);

                //得到显示的字符串
                String caption = Tabs.getPureText(captions[i]);

                //计算此标签所需要的宽以及高
                Rectangle2D rect = measureStringBounds(g, caption);
                Dimension tabSize = new Dimension((int)rect.getWidth(), (int)rect.getHeight());
                int currentWidth = tabSize.width + el.getTabMargin() * 2 + (imageData == null ? 0 : (imageData.getDisplayWidth() + el.getIconTextGap()));
                if (i == selectIndex) {
                    //所选的标签
                    g.setColor(BORDER_COLOR);
                    // The rectangle's top edge falls outside the strip clip set above, leaving
                    // three visible sides.
                    g.drawRect(ox + bw, oy + dis_height - th - 2, currentWidth, th + 1);
                } else {
                    //未选中的标签为背景
                    drawImageWith9Grids(g, getImageIcon("tabs_tab_bg.png").getImage(), ox + bw, oy + dis_height - th - 1, ox + bw + currentWidth, oy + dis_height - 2, new Insets(0, 2, 2, 2), true);
                }

                //记录此标签的文本以及背景架构
                if (el.getState() == MultiStateElement.STATE_DISABLED) {
                    g.setColor(Windows7Lnf.getDisabledTextColor(el.getTextColor()));
                } else {
                    g.setColor(el.getTextColor());
                }

                bw += el.getTabMargin();

                //绘制图标
                if (imageData != null) {
                    g.drawImage(imageData.getDisplayImage(), ox + bw, oy + dis_height - ((th + imageData.getDisplayHeight()) / 2), null);
                    bw += (imageData.getDisplayWidth() + el.getIconTextGap());
                }

                //绘制字体
                g.drawString(caption, ox + bw, oy + dis_height - 2 -((th + tabSize.height) / 2) + (int)rect.getY());

                bw += (tabSize.width + el.getTabMargin());
            }

            // The body clip ends where the strip begins, which hides the frame's bottom side; the
            // line below then draws it only to the right of the headers.
            bclip = getIntersectClip(oclip, new Rectangle(ox, oy, dis_width, dis_height - th));
            g.setClip(bclip);

            //绘制边框
            g.setColor(BORDER_COLOR);
            g.drawRect(ox, oy, dis_width - 1, dis_height - th + 1);

            g.setClip(oclip);
            g.drawLine(ox + bw, oy + dis_height - th - 1, ox + dis_width - 1, oy + dis_height - th - 1);
        }

        // In simulation mode the embedded child is not drawn.
        if (!el.isSimMode()) {
            //绘制子物件
            Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(captions[selectIndex]);
            if(plot != null && matcher.find()){
                String id = matcher.group(2);
                BaseElement embe = plot.getElementById(id);
                if(embe != null){
                    //确保子物件被绘制在容器内部(且要把子物件设置为TABS容器内的相对位置)
                    Rectangle rect = el.getClientRect();
                    rect.x += el.getPaddingLeft();
                    rect.y += el.getPaddingTop();
                    rect.width -= el.getPaddingLeft() + el.getPaddingRight();
                    rect.height -= el.getPaddingTop() + el.getPaddingBottom();

                    g.setClip(getIntersectClip(oclip, rect));

                    // The child is moved to the padded client origin before being rendered.
                    embe.moveX(el.getMinClientX() + el.getPaddingLeft());
                    embe.moveY(el.getMinClientY() + el.getPaddingTop());


                    // The child's renderer comes from the plot's own look-and-feel, which need not
                    // be this Windows 7 one.
                    BaseRenderer renderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(embe);
                    // This cast requires a Graphics2D context.
                    Graphics2D g2 = (Graphics2D)g;
                    //保留原始的绘制模式
                    Composite oc = g2.getComposite();

                    // A hidden child is still drawn, but translucent. The setting is a percentage,
                    // so 30 gives alpha 0.3. A missing or non-numeric value makes the parse throw.
                    if(!embe.isVisible()){
                        //不可见
                        float alpha = Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100.0F;
                        g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, alpha));
                    }

                    //绘制此物件
                    renderer.fillElementBackground(g, embe);
                    // The background is filled first so the content is drawn on top of it.
                    renderer.paintElement(g, embe);

                    //恢复原始的绘制模式
                    g2.setComposite(oc);

                    //恢复绘制区域
                    g.setClip(oclip);
                }
            }
        }

        // Font and color are restored here; the clip was already restored in each branch.
        g.setFont(ofont);
        g.setColor(ocolor);
    }

    @Override
    public Dimension getThumbSize(BaseElement e) {
        // Thumbnails are always 100x75 whatever the element's size.
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement e) {
        try {
            // Resizing and the font and margin changes apply to the clone. If cloning fails,
            // nothing is drawn.
            Tabs label = (Tabs) e.clone();
            Dimension thumbSize = getThumbSize(label);
            label.changeWidth(thumbSize.width);
            label.changeHeight(thumbSize.height);
            label.setFontSize(8);
            label.setTabMargin(5);
            paintElement(g, label);
        } catch (CloneNotSupportedException ignored) {}
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement e) {
        //只有填充不透明度不为0才进行填充
        int opacity = e.getFillOpacity();
        // An opacity of zero or less fills nothing. It becomes the alpha of a Color below, so a
        // value above 255 throws.
        if(opacity > 0){
            Tabs el = (Tabs)e;

            int ox = (int)el.getX();
            int oy = (int)el.getY();
            int dis_width = (int)el.getWidth();
            int dis_height = (int)el.getHeight();

            //标签总高度
            int th = el.getTitleHeight();

            String[] captions = el.getTabText();
            int count = captions.length;
            // This reads getSelectedIndex, whereas paintElement uses getRealSelectedIndex to
            // choose the outlined header.
            int selectIndex = el.getSelectedIndex();

            //保存当前背景颜色
            Color ocolor = g.getColor();
            // A fill that is not a plain Color falls back to gray.
            Color fc = e.getFillColor() instanceof Color ? (Color) e.getFillColor() : Color.gray;

            //设置背景色
            g.setColor(new Color(fc.getRed(), fc.getGreen(), fc.getBlue(), opacity));
            // Mode 0 fills below the strip; every other mode fills above a bottom strip.
            if (el.getPlaceMode() == 0) {
                g.fillRect(ox, oy + th, dis_width, dis_height - th);
            } else {
                g.fillRect(ox, oy, dis_width, dis_height - th);
            }

            int bw = 0;
            Font ofont = g.getFont();
            String fn = el.getFontName();
            if (fn == null) {
                fn = BaseLnf.getDefaultFontNameByPlot(el.getOwnerPlot());
            }
            // The same font as in paintElement, so the fill under the selected header matches the
            // width drawn there.
            g.setFont(new Font(fn, Font.PLAIN, (int)el.getFontSize()));
            //填充当前选定的标签的背景色
            for (int i = 0; i < count; i++) {
                //得到此标签的图标
                ImageData imageData = el.getImageDataFromText(captions[i]);

                //得到显示的字符串
                String caption = Tabs.getPureText(captions[i]);

                //计算此标签所需要的宽以及高
                Rectangle2D rect = measureStringBounds(g, caption);
                Dimension tabSize = new Dimension((int)rect.getWidth(), (int)rect.getHeight());
                int currentWidth = tabSize.width + el.getTabMargin() * 2 + (imageData == null ? 0 : (imageData.getDisplayWidth() + el.getIconTextGap()));
                // Only the selected header's area is filled and the loop stops there; if no index
                // matches, only the body is filled.
                if (i == selectIndex) {
                    if (el.getPlaceMode() == 0) {
                        g.fillRect(ox + bw, oy, currentWidth, th);
                    } else {
                        g.fillRect(ox + bw, oy + dis_height - th, currentWidth, th);
                    }
                    break;
                } else {
                    // Adding the full header width gives the same offsets that paintElement
                    // reaches step by step.
                    bw += currentWidth;
                }
            }

            g.setFont(ofont);
            g.setColor(ocolor);
        }
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement e) {
        try {
            // The thumbnail background is fully opaque white on a resized clone.
            Tabs label = (Tabs) e.clone();
            Dimension thumbSize = getThumbSize(label);
            label.changeWidth(thumbSize.width);
            label.changeHeight(thumbSize.height);
            label.setFontSize(9);
            label.setTabMargin(3);
            label.setFillColor(Color.white);
            label.setFillOpacity(255);
            fillElementBackground(g, label);
        } catch (CloneNotSupportedException ignored) {}
    }
}
