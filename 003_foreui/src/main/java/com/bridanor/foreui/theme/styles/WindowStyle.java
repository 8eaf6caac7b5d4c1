/*
 * Paints a window frame: an outer background and border, a title bar with an optional icon, window
 * buttons and title text, then a client area and the embedded child elements. getMoreParameters
 * declares the window-wide settings plus background and border settings for the TitleBar and
 * ClientArea targets. paintElement reads those settings through getActualInteger, getActualString,
 * getActualImage and getBgBdParameters. The button strip's total width is worked out before the
 * title text is placed, so the text position can avoid the buttons.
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
import com.bridanor.foreui.theme.parameters.specific.window.TitleTextMargin;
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
     * These target names for the title bar and client area are used both when declaring targeted
     * parameters and when reading them in paintElement.
     */
    public static final String PARAMETER_TAEGET_TITLE_BAR = "TitleBar";
    public static final String PARAMETER_TAEGET_CLIENT_AREA = "ClientArea";

    /**
     * Neither target depends on another, so every name maps to null.
     */
    @Override
    protected String getDependentTarget(String target) {
        return null;
    }

    /**
     * Builds 46 entries: 22 window-wide settings for the title, client offsets and buttons, then
     * the same 12 background and border settings for each of the two targets.
     */
    @Override
    protected BaseParameter[] getMoreParameters() {
        List<BaseParameter> list = new ArrayList<BaseParameter>();
        BaseParameter[] aps = new BaseParameter[]{
                new TitleBarHeight(), new HorAlign(), new SupportIconOnTitle(), new TitleTextMargin(), new ClientAreaOffsetTop(),
                new ClientAreaOffsetLeft(), new ClientAreaOffsetBottom(), new ClientAreaOffsetRight(), new CloseButtonWidth(),
                new CloseButtonHeight(), new CloseButtonImage(), new MaximizeButtonWidth(), new MaximizeButtonHeight(), new MaximizeButtonImage(),
                new MinimizeButtonWidth(), new MinimizeButtonHeight(), new MinimizeButtonImage(), new ButtonHorAlign(), new ButtonVertAlign(), new ButtonSpacing(),
                new ButtonMargin(), new ButtonsOrder()
        };
        for (BaseParameter baseParameter : aps) {
            list.add(baseParameter);
        }
        String[] targets = new String[]{PARAMETER_TAEGET_TITLE_BAR, PARAMETER_TAEGET_CLIENT_AREA};
        for (String target : targets) {
            BaseParameter[] ps = new BaseParameter[]{
                    new BackgroundColor(), new BorderType(),
                    new BorderWidth(), new BorderColor(), new BorderTop(),
                    new BorderLeft(), new BorderBottom(), new BorderRight(), new BorderRadiusTopLeft(),
                    new BorderRadiusTopRight(), new BorderRadiusBottomLeft(),
                    new BorderRadiusBottomRight()
            };
            for (BaseParameter p : ps) {
                p.setTarget(target);
                list.add(p);
            }
        }
        return list.toArray(new BaseParameter[list.size()]);
    }

    @Override
    public void paintElement(Graphics graphics, BaseElement element,
                             PaintContext context) {
        Window window = (Window) element;
        Rectangle rect = window.getRect();
        Graphics2D g2 = (Graphics2D) graphics;
        Stroke os = g2.getStroke();
        Color ocolor = graphics.getColor();
        Font oFont = graphics.getFont();
        // pc is passed as the state to every getActual lookup in this method, so title, button and
        // offset settings come from state 0 whatever the window's state; backgrounds, borders and
        // font use getState(element).
        int pc = 0;
        int titleBarHeight = getActualInteger(pc, "window.title.bar.height", 30);
        int clientAreaOffsetTop = getActualInteger(pc, "window.client.area.offset.top", 30);
        int clientAreaOffsetLeft = getActualInteger(pc, "window.client.area.offset.left", 0);
        int clientAreaOffsetBottom = getActualInteger(pc, "window.client.area.offset.bottom", 0);
        int clientAreaOffsetRight = getActualInteger(pc, "window.client.area.offset.right", 0);
        // The frame starts titleBarHeight above the client area's top and keeps its bottom at the
        // rect's bottom. With the defaults (offset top 30, bar 30) it equals rect; with an offset
        // top of 40 it starts 10 pixels lower and is 10 pixels shorter.
        Rectangle r = new Rectangle(rect.x, rect.y + clientAreaOffsetTop - titleBarHeight, rect.width, rect.height - clientAreaOffsetTop + titleBarHeight);
        drawBackgroundAndBorders(graphics, getBgBdParameters(element, getState(element), null, r, false, false, false));
        // The title bar shares the frame's top and is titleBarHeight tall. r keeps this rectangle
        // until the client area, and all button and title positions below are measured from it.
        r = new Rectangle(rect.x, rect.y + clientAreaOffsetTop - titleBarHeight, rect.width, titleBarHeight);
        drawBackgroundAndBorders(graphics, getBgBdParameters(element, getState(element), PARAMETER_TAEGET_TITLE_BAR, r, false, false, false));
        boolean SupportIconOnTitle = getActualBoolean(pc, "window.support.icon.on.title", true);
        int curX = 0;
        if (SupportIconOnTitle) {
            ImageData imData = window.getImageData(null);
            if (imData != null) {
                // The icon is always scaled to 16 by 16, placed 6 pixels in and centred in the
                // bar; curX records only its 16-pixel width, for placing left-aligned text.
                graphics.drawImage(imData.getDisplayImage(), r.x + 6, r.y + (titleBarHeight - 16) / 2, 16, 16, null);
                curX += 16;
            }
        }
        // horizontal: 0 center, 1 right, otherwise left; vertical: 0 center, 1 bottom, otherwise top
        int winButtonHorAlign = getActualInteger(pc, "window.button.horizontal.alignment", 1);
        int winButtonVertAlign = getActualInteger(pc, "window.button.vertical.alignment", 0);
        int winBtnSpacing = getActualInteger(pc, "window.button.spacing", 5);
        int winBtnMargin = getActualInteger(pc, "window.button.margin", 5);
        int winCloseButtonWidth = getActualInteger(pc, "window.close.button.width", 20);
        int winCloseButtonHeight = getActualInteger(pc, "window.close.button.height", 20);

        int winMaxButtonWidth = getActualInteger(pc, "window.maximize.button.width", 20);
        int winMaxButtonHeight = getActualInteger(pc, "window.maximize.button.height", 20);
        int winMinButtonWidth = getActualInteger(pc, "window.minimize.button.width", 20);
        int winMinButtonHeight = getActualInteger(pc, "window.minimize.button.height", 20);
        // Every button is drawn from one top edge, computed from the tallest button height, so
        // shorter buttons line up at the top of that band.
        int maxH = Math.max(winMinButtonHeight, Math.max(winCloseButtonHeight, winMaxButtonHeight));
        // buttonsDisplayWidth sums the widths of the buttons the window shows, with spacing only
        // between them. Three 20-pixel buttons with spacing 5 give 70, and a single button gives
        // 20.
        int countBtn = 0;
        int buttonsDisplayWidth = 0;
        if (window.isPaintCloseButton()) {
            if (countBtn > 0) {
                buttonsDisplayWidth += winBtnSpacing;
            }
            buttonsDisplayWidth += winCloseButtonWidth;
            countBtn++;
        }
        if (window.isPaintMaximizeButton()) {
            if (countBtn > 0) {
                buttonsDisplayWidth += winBtnSpacing;
            }
            buttonsDisplayWidth += winMaxButtonWidth;
            countBtn++;
        }
        if (window.isPaintIconicButton()) {
            if (countBtn > 0) {
                buttonsDisplayWidth += winBtnSpacing;
            }
            buttonsDisplayWidth += winMinButtonWidth;
            countBtn++;
        }
        int startbuttonPaintY = r.y;
        if (winButtonVertAlign == 0) {
            startbuttonPaintY = r.y + (r.height - maxH) / 2;
        } else if (winButtonVertAlign == 1) {
            startbuttonPaintY = r.y + r.height - maxH;
        }
        // Left alignment, the fallback, indents the strip by the margin; right alignment ends it
        // one margin before the bar's right edge. Example: bar at x 0, width 400, strip 70, margin
        // 5: right gives 325 and centre gives 165.
        int startbuttonPaintX = r.x + winBtnMargin;
        if (winButtonHorAlign == 0) {
            startbuttonPaintX = r.x + (r.width - buttonsDisplayWidth) / 2;
        } else if (winButtonHorAlign == 1) {
            startbuttonPaintX = r.x + r.width - buttonsDisplayWidth - winBtnMargin;
        }
        // The order string is split on commas, and each token is trimmed and compared ignoring
        // case; unknown tokens are skipped. A button is drawn only if the window shows it and its
        // image is found, and a button without an image does not advance x, so the next one takes
        // its place.
        String buttonsOrder = getActualString(pc, "window.buttons.order", "min,max,close");
        String[] bos = buttonsOrder.split(",");
        for (String bo : bos) {
            String s = bo.trim();
            if (s.equalsIgnoreCase("min")) {
                if (window.isPaintIconicButton()) {
                    Image img = getActualImage(pc, "specific.window.minimize.button.image");
                    if (img != null) {
                        graphics.drawImage(img, startbuttonPaintX, startbuttonPaintY, winMinButtonWidth, winMinButtonHeight, null);
                        startbuttonPaintX += winMinButtonWidth + winBtnSpacing;
                    }
                }
            } else if (s.equalsIgnoreCase("max")) {
                if (window.isPaintMaximizeButton()) {
                    Image img = getActualImage(pc, "specific.window.maximize.button.image");
                    if (img != null) {
                        graphics.drawImage(img, startbuttonPaintX, startbuttonPaintY, winMaxButtonWidth, winMaxButtonHeight, null);
                        startbuttonPaintX += winMaxButtonWidth + winBtnSpacing;
                    }
                }
            } else if (s.equalsIgnoreCase("close")) {
                if (window.isPaintCloseButton()) {
                    Image img = getActualImage(pc, "specific.window.close.button.image");
                    if (img != null) {
                        graphics.drawImage(img, startbuttonPaintX, startbuttonPaintY, winCloseButtonWidth, winCloseButtonHeight, null);
                        startbuttonPaintX += winCloseButtonWidth + winBtnSpacing;
                    }

                }
            }
        }
        String str = window.getPureText();
        FontParams fontParameters = getFontParameters(element, getState(element), null);
        applyFontParameters(graphics, fontParameters);
        // Title text x is measured from the bar's left edge. The default -1 places it after the
        // icon and margin, and also after the strip when buttons use alignment -1. A value of 1
        // right-aligns it before the margin and, with right-aligned buttons, before the strip; any
        // other value centres it.
        int titleAlign = getActualInteger(pc, "text.horizontal.alignment", -1);
        int winTitleTextMargin = getActualInteger(pc, "window.title.text.margin", 10);
        Rectangle2D r2 = measureStringBounds(graphics, str);
        int x = 0;
        if (titleAlign == -1) {
            x = curX + winTitleTextMargin + (winButtonHorAlign == -1 ? buttonsDisplayWidth : 0);
        } else if (titleAlign == 1) {
            x = r.width - (int) r2.getWidth() - winTitleTextMargin - (winButtonHorAlign == 1 ? buttonsDisplayWidth : 0);
        } else {
            // A centred title is moved so it does not run into the strip. Example: bar 400, text
            // 300, right-aligned strip 70: centring gives 50, the text would end at 350, past 330,
            // so x becomes max(0, 400 - 70 - 300) = 30.
            x = (int) ((r.width - r2.getWidth()) / 2);
            if (winButtonHorAlign == 1) {
                if (x + r2.getWidth() > r.width - buttonsDisplayWidth) {
                    x = (int) Math.max(0, r.width - buttonsDisplayWidth - r2.getWidth());
                }
            } else if (winButtonHorAlign == -1) {
                // With the strip at -1, a centred title that starts inside it is pushed right to
                // the strip width plus the margin, but not so far that its end passes the bar's
                // right edge.
                if (x < buttonsDisplayWidth + winTitleTextMargin) {
                    x = (int) Math.min(r.width - r2.getWidth(), buttonsDisplayWidth + winTitleTextMargin);
                }
            }
        }
        // The text is centred vertically in the title bar by its measured height, and the measured
        // bounds' y is passed to drawString together with the size.
        drawString(graphics, str, r.x + x, r.y + (titleBarHeight - (int) r2.getHeight()) / 2, (int) r2.getWidth(), (int) r2.getHeight(), (int) r2.getY(),
                fontParameters.fontName, fontParameters.fontSize, fontParameters.textColor, fontParameters.bold, fontParameters.italic, fontParameters.underline);

        // The client area is inset from the window rect by the four offsets; with the default
        // offsets it covers everything below the top 30 pixels.
        r = new Rectangle(rect.x + clientAreaOffsetLeft, rect.y + clientAreaOffsetTop, rect.width - clientAreaOffsetLeft - clientAreaOffsetRight, rect.height - clientAreaOffsetTop - clientAreaOffsetBottom);
        BgBdParams bgBdParameters = getBgBdParameters(element, getState(element), PARAMETER_TAEGET_CLIENT_AREA, r, false, false, false);
        // A client area colour set on the window itself replaces the theme colour, but only when
        // the window reports that parameter as touched.
        bgBdParameters.bgColor = window.isParameterTouched("clientAreaColor") ? window.getClientAreaColor() : bgBdParameters.bgColor;
        drawBackgroundAndBorders(graphics, bgBdParameters);

        // Children are drawn after the client area, so they appear on top of its background.
        drawEmbeddedElements(graphics, window, context);

        // Restores the font and colour changed by applyFontParameters, and the stroke saved at the
        // start.
        graphics.setFont(oFont);
        graphics.setColor(ocolor);
        g2.setStroke(os);
    }

}
