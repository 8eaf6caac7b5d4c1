/*
 * Paints a Window element from theme values: an outer background and border, a title bar with an
 * optional icon, aligned title text and a row of minimize, maximize and close button images, then
 * a client area and finally the window's embedded elements. getMoreParameters declares the
 * parameters this style offers, including one background-and-border group for each of the TitleBar
 * and ClientArea targets, and paintElement passes those same target names to getBgBdParameters.
 * All geometry comes from integer theme keys: the title bar sits directly above the client area's
 * top offset, and the button row is placed from the summed width of the enabled buttons. The
 * Graphics font, color and stroke are saved at the start of painting and restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.border.BorderBottom;
import com.bridanor.foreui.theme.parameters.border.BorderColor;
import com.bridanor.foreui.theme.parameters.border.BorderLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomRight;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopRight;
import com.bridanor.foreui.theme.parameters.border.BorderRight;
import com.bridanor.foreui.theme.parameters.border.BorderTop;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.border.BorderWidth;
import com.bridanor.foreui.theme.parameters.specific.window.ButtonHorAlign;
import com.bridanor.foreui.theme.parameters.specific.window.ButtonMargin;
import com.bridanor.foreui.theme.parameters.specific.window.ButtonSpacing;
import com.bridanor.foreui.theme.parameters.specific.window.ButtonVertAlign;
import com.bridanor.foreui.theme.parameters.specific.window.ButtonsOrder;
import com.bridanor.foreui.theme.parameters.specific.window.ClientAreaOffsetBottom;
import com.bridanor.foreui.theme.parameters.specific.window.ClientAreaOffsetLeft;
import com.bridanor.foreui.theme.parameters.specific.window.ClientAreaOffsetRight;
import com.bridanor.foreui.theme.parameters.specific.window.ClientAreaOffsetTop;
import com.bridanor.foreui.theme.parameters.specific.window.CloseButtonHeight;
import com.bridanor.foreui.theme.parameters.specific.window.CloseButtonImage;
import com.bridanor.foreui.theme.parameters.specific.window.CloseButtonWidth;
import com.bridanor.foreui.theme.parameters.specific.window.MaximizeButtonHeight;
import com.bridanor.foreui.theme.parameters.specific.window.MaximizeButtonImage;
import com.bridanor.foreui.theme.parameters.specific.window.MaximizeButtonWidth;
import com.bridanor.foreui.theme.parameters.specific.window.MinimizeButtonHeight;
import com.bridanor.foreui.theme.parameters.specific.window.MinimizeButtonImage;
import com.bridanor.foreui.theme.parameters.specific.window.MinimizeButtonWidth;
import com.bridanor.foreui.theme.parameters.specific.window.SupportIconOnTitle;
import com.bridanor.foreui.theme.parameters.specific.window.TitleBarHeight;
import com.bridanor.foreui.theme.parameters.text.HorAlign;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class WindowStyle extends BaseStyle {
    private static final long serialVersionUID = 1L;

    /**
     * These two names are attached to parameters through setTarget in getMoreParameters and passed
     * to getBgBdParameters in paintElement, so one constant serves both places.
     */
    public static final String PARAMETER_TAEGET_TITLE_BAR = "TitleBar";
    public static final String PARAMETER_TAEGET_CLIENT_AREA = "ClientArea";

    /**
     * Returns null for every target name, TitleBar and ClientArea included.
     */
    @Override
    protected String getDependentTarget(String targetName) {
        return null;
    }

    /**
     * The returned array holds 21 window parameters, then a 12-parameter background and border
     * group for TitleBar, then one for ClientArea: 45 entries in that order.
     */
    @Override
    protected BaseParameter[] getMoreParameters() {
        List<BaseParameter> list = new ArrayList<BaseParameter>();
        BaseParameter[] arry = new BaseParameter[] {
                new TitleBarHeight(),
                new HorAlign(),
                new SupportIconOnTitle(),
                new ClientAreaOffsetTop(),
                new ClientAreaOffsetLeft(),
                new ClientAreaOffsetBottom(),
                new ClientAreaOffsetRight(),
                new CloseButtonWidth(),
                new CloseButtonHeight(),
                new CloseButtonImage(),
                new MaximizeButtonWidth(),
                new MaximizeButtonHeight(),
                new MaximizeButtonImage(),
                new MinimizeButtonWidth(),
                new MinimizeButtonHeight(),
                new MinimizeButtonImage(),
                new ButtonHorAlign(),
                new ButtonVertAlign(),
                new ButtonSpacing(),
                new ButtonMargin(),
                new ButtonsOrder() };
        for (BaseParameter p : arry) {
            list.add(p);
        }

        String[] targets = new String[] { PARAMETER_TAEGET_TITLE_BAR, PARAMETER_TAEGET_CLIENT_AREA };
        for (String target : targets) {
            // 每个目标使用各自的参数实例
            arry = new BaseParameter[] {
                    new BackgroundColor(),
                    new BorderType(),
                    new BorderWidth(),
                    new BorderColor(),
                    new BorderTop(),
                    new BorderLeft(),
                    new BorderBottom(),
                    new BorderRight(),
                    new BorderRadiusTopLeft(),
                    new BorderRadiusTopRight(),
                    new BorderRadiusBottomLeft(),
                    new BorderRadiusBottomRight() };
            // setTarget is called on a freshly built instance in each pass. Reusing the first
            // group's objects would leave both groups holding the same instances, all carrying the
            // ClientArea target that was set last.
            for (BaseParameter p : arry) {
                p.setTarget(target);
                list.add(p);
            }
        }
        return (BaseParameter[]) list.toArray(new BaseParameter[list.size()]);
    }

    /**
     * The paint order matters. The outer fill and border come first and the title bar goes over
     * them, followed by the icon, the text and the buttons. The client area is filled next, and
     * the embedded elements go last so the client area fill does not cover them.
     */
    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext elementPaintContext) {
        // The cast requires that this style be used only for Window elements; any other
        // BaseElement raises ClassCastException.
        final Window window = (Window) element;
        Rectangle r = window.getRect();
        Graphics2D g2D = (Graphics2D) g;
        // Captured because applyFontParameters and the drawing calls below can change them on the
        // shared Graphics; they are put back at the end of the method.
        Stroke oldStroke = g2D.getStroke();
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        // 标题条高度
        int titleBarHeight = getActualInteger(0, "window.title.bar.height", 30);
        // 内容区偏移值
        int offsetTop = getActualInteger(0, "window.client.area.offset.top", 30);
        int offsetLeft = getActualInteger(0, "window.client.area.offset.left", 0);
        int offsetBottom = getActualInteger(0, "window.client.area.offset.bottom", 0);
        int offsetRight = getActualInteger(0, "window.client.area.offset.right", 0);

        // The outer rectangle starts titleBarHeight above the client area's top edge and runs to
        // the bottom of r. With offsetTop 40 and titleBarHeight 30 it starts at r.y + 10 and is 10
        // pixels shorter than r; the defaults of 30 and 30 make it equal to r.
        Rectangle elementRect = new Rectangle(r.x, r.y + offsetTop - titleBarHeight,
                r.width, r.height - offsetTop + titleBarHeight);
        int state = getState(element);
        // Called with a null target, unlike the title bar and client area calls below, which pass
        // their target names.
        BgBdParams p = getBgBdParameters(element, state, null, elementRect, false, false, false);
        drawBackgroundAndBorders(g, p);

        // 标题条的矩形区域
        Rectangle titleBarRect = new Rectangle(r.x, r.y + offsetTop - titleBarHeight,
                r.width, titleBarHeight);
        p = getBgBdParameters(element, getState(element), PARAMETER_TAEGET_TITLE_BAR, titleBarRect, false, false, false);
        drawBackgroundAndBorders(g, p);

        // 标题条的图标与文本的距离
        int iconLeftWidth = 0;
        // 标题条是否显示图标
        boolean supportIcon = getActualBoolean(0, "window.support.icon.on.title", true);
        // The icon is drawn at a fixed 16x16 size, 6 pixels from the title bar's left edge and
        // vertically centred: with titleBarHeight 30 its top is titleBarRect.y + 7. iconLeftWidth
        // grows only when an image exists, so left-aligned text shifts right only then.
        if (supportIcon) {
            ImageData imageData = window.getImageData(null);
            if (imageData != null) {
                int iw = 16;
                g.drawImage(imageData.getDisplayImage(), titleBarRect.x + 6,
                        titleBarRect.y + (titleBarHeight - iw) / 2, iw, iw, null);
                iconLeftWidth += iw;
            }
        }
        // 文字水平位置
        String text = window.getPureText();
        FontParams fp = getFontParameters(element, getState(element), null);
        applyFontParameters(g, fp);
        // The value -1 (the default) means left and 1 means right; any other value centres the
        // text across the full title bar width.
        int textHorAlign = getActualInteger(0, "text.horizontal.alignment", -1);
        // 水平边距
        int horMargin = 10;
        Rectangle2D stringBounds = measureStringBounds(g, text);
        int x = 0;
        // With a 300-pixel title bar, 100-pixel text and an icon, left gives x = 16 + 10 = 26,
        // right gives 300 - 100 - 10 = 190, and centred gives (300 - 100) / 2 = 100. In each case
        // x is relative to titleBarRect.x.
        if (textHorAlign == -1) {
            x = iconLeftWidth + horMargin;
        } else if (textHorAlign == 1) {
            x = titleBarRect.width - (int) stringBounds.getWidth() - horMargin;
        } else {
            x = (int) ((titleBarRect.width - stringBounds.getWidth()) / 2);
        }
        // 绘制文字
        drawString(g, text, titleBarRect.x + x,
                titleBarRect.y + (titleBarHeight - (int) stringBounds.getHeight()) / 2,
                (int) stringBounds.getWidth(), (int) stringBounds.getHeight(),
                (int) stringBounds.getY(),
                fp.fontName, fp.fontSize, fp.textColor, fp.bold, fp.italic, fp.underline);

        // For horizontal alignment, 0 centres the group, 1 right-aligns it, and any other value
        // places it buttonMargin from the left. For vertical alignment, 0 centres, 1
        // bottom-aligns, and any other value keeps the group at the title bar's top.
        int buttonHorAlign = getActualInteger(0, "window.button.horizontal.alignment", 1);
        int buttonVertAlign = getActualInteger(0, "window.button.vertical.alignment", 0);
        int buttonSpacing = getActualInteger(0, "window.button.spacing", 5);
        int buttonMargin = getActualInteger(0, "window.button.margin", 5);

        int closeButtonWidth = getActualInteger(0, "window.close.button.width", 20);
        int closeButtonHeight = getActualInteger(0, "window.close.button.height", 20);
        int maximizeButtonWidth = getActualInteger(0, "window.maximize.button.width", 20);
        int maximizeButtonHeight = getActualInteger(0, "window.maximize.button.height", 20);
        int miminizeButtonWidth = getActualInteger(0, "window.minimize.button.width", 20);
        int miminizeButtonHeight = getActualInteger(0, "window.minimize.button.height", 20);

        // The tallest of the three configured heights fixes the group's top edge, whether or not
        // that button is shown. Each image is still drawn with its own height from that shared
        // top.
        int buttonHeight = Math.max(miminizeButtonHeight, Math.max(closeButtonHeight, maximizeButtonHeight));

        // 按钮组的宽度
        int buttonsWidth = 0;
        // buttonsWidth sums the widths of the enabled buttons with one buttonSpacing between
        // neighbours: three 20-pixel buttons with spacing 5 give 70. existButtonCount only decides
        // whether a spacing is added before the next width.
        int existButtonCount = 0;
        if (window.isPaintCloseButton()) {
            if (existButtonCount > 0) {
                buttonsWidth += buttonSpacing;
            }
            buttonsWidth += closeButtonWidth;
            existButtonCount++;
        }
        if (window.isPaintMaximizeButton()) {
            if (existButtonCount > 0) {
                buttonsWidth += buttonSpacing;
            }
            buttonsWidth += maximizeButtonWidth;
            existButtonCount++;
        }
        if (window.isPaintIconicButton()) {
            if (existButtonCount > 0) {
                buttonsWidth += buttonSpacing;
            }
            buttonsWidth += miminizeButtonWidth;
            existButtonCount++;
        }
        // 绘制按钮
        int y = titleBarRect.y;
        // With titleBarHeight 30 and buttonHeight 20, centring puts the top at titleBarRect.y + 5,
        // and bottom alignment puts it at titleBarRect.y + 10.
        if (buttonVertAlign == 0) {
            y = titleBarRect.y + (titleBarRect.height - buttonHeight) / 2;
        } else if (buttonVertAlign == 1) {
            y = titleBarRect.y + titleBarRect.height - buttonHeight;
        }
        x = titleBarRect.x + buttonMargin;
        // Take a 300-pixel bar, a 70-pixel group and margin 5. Right alignment then starts the
        // first button at titleBarRect.x + 225, so the last one ends 5 pixels before the right
        // edge.
        if (buttonHorAlign == 0) {
            x = titleBarRect.x + (titleBarRect.width - buttonsWidth) / 2;
        } else if (buttonHorAlign == 1) {
            x = titleBarRect.x + titleBarRect.width - buttonsWidth - buttonMargin;
        }

        Image image;
        // 按钮排列顺序
        String buttonOrder = getActualString(0, "window.buttons.order", "min,max,close");
        // The order string is split on commas, and each name is trimmed and matched
        // case-insensitively. Unknown names are ignored, and a repeated name draws that button
        // again. A button is drawn only when the window enables it and the theme yields an image,
        // and only a drawn button advances x by its width plus buttonSpacing.
        String[] kindNames = buttonOrder.split(",");
        for (String kind : kindNames) {
            String temp = kind.trim();
            if (temp.equalsIgnoreCase("min")) {
                if (window.isPaintIconicButton()) {
                    // 最小化按钮图片
                    image = getActualImage(0, "specific.window.minimize.button.image");
                    if (image != null) {
                        g.drawImage(image, x, y, miminizeButtonWidth, miminizeButtonHeight, null);
                        x += miminizeButtonWidth + buttonSpacing;
                    }
                }
            } else if (temp.equalsIgnoreCase("max")) {
                if (window.isPaintMaximizeButton()) {
                    // 最大化按钮图片
                    image = getActualImage(0, "specific.window.maximize.button.image");
                    if (image != null) {
                        g.drawImage(image, x, y, maximizeButtonWidth, maximizeButtonHeight, null);
                        x += maximizeButtonWidth + buttonSpacing;
                    }
                }
            } else if (temp.equalsIgnoreCase("close")) {
                if (window.isPaintCloseButton()) {
                    // 关闭按钮图片
                    image = getActualImage(0, "specific.window.close.button.image");
                    if (image != null) {
                        g.drawImage(image, x, y, closeButtonWidth, closeButtonHeight, null);
                        x += closeButtonWidth + buttonSpacing;
                    }
                }
            }
        }
        // 内容区
        Rectangle clientArea = new Rectangle(r.x + offsetLeft, r.y + offsetTop,
                r.width - offsetLeft - offsetRight, r.height - offsetTop - offsetBottom);
        // clientArea is r inset by the four offsets: r at 0,0 sized 300x200, with top 30 and the
        // other offsets 0, gives 0,30 sized 300x170.
        p = getBgBdParameters(element, getState(element), PARAMETER_TAEGET_CLIENT_AREA, clientArea, false, false, false);
        // The window's own client area color replaces the ClientArea background only when the
        // window reports clientAreaColor as touched; otherwise the theme's color is kept.
        p.bgColor = window.isParameterTouched("clientAreaColor")
                ? window.getClientAreaColor() : p.bgColor;
        drawBackgroundAndBorders(g, p);

        // Painted after the client area fill so it does not cover them, and before the saved
        // Graphics state is restored.
        drawEmbeddedElements(g, window, elementPaintContext);

        g.setFont(oldFont);
        g.setColor(oldColor);
        g2D.setStroke(oldStroke);
    }
}
