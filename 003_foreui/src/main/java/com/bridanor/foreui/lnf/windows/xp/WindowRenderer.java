/*
 * Paints the Windows XP window element. It draws a nine-grid title bar and body border, an
 * optional 16-pixel icon and bold white title text, and up to three caption buttons laid out from
 * the right. It then draws the embedded content element through the plot's look-and-feel renderer,
 * clipped to the client area. In sim mode the icon image, the title text and the content are
 * skipped, but the frames and buttons are still drawn. Background fills cover only the body below
 * the title bar, and the thumbnail methods use a fixed 100 by 75 size with a 15-pixel title bar.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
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

/**
 * Windows XP窗口Renderer。
 */
public class WindowRenderer extends BaseRenderer {
    /**
     * Both fonts are built once from the default font name with no plot; the title font is used
     * only when the window has no owner plot.
     */
    private static final Font FONT_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.BOLD, 13);
    private static final Font FONT_THUMB_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 9);

    /**
     * Title bar and border come first, then the icon and text, then the buttons, and finally the
     * content, so the content draws over the frame.
     */
    @Override
    public void paintElement(Graphics g, BaseElement elem) {
        Window window = (Window) elem;
        int x = (int) window.getX(), y = (int) window.getY();
        int width = (int) window.getWidth();
        int height = (int) window.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        // The clip is saved because content painting replaces it.
        Shape oldClip = g.getClip();

        //绘制标题栏。
        drawImageWith9Grids(g, getImageIcon("window_title.png").getImage(), x, y, x + width, y + window.getTitleHeight(),
                new Insets(6, 6, 6, 6), true);
        //绘制主体边框。
        drawImageWith9Grids(g, getImageIcon("window_border.png").getImage(), x, y + window.getTitleHeight(), x + width, y + height,
                new Insets(4, 4, 4, 4), false);
        //绘制icon。（如果有的话）
        int iconShift = 0;
        ImageData img = window.getImageData(null);
        // The icon is scaled to 16 by 16 at x + 6 and vertically centred; a title height of 30
        // puts it at y + 7. iconShift still grows in sim mode, even though the icon is not drawn.
        if (img != null) {
            //绘制图标。
            if (!window.isSimMode()) {
                g.drawImage(img.getDisplayImage(), x + 6, y + (window.getTitleHeight() - 16) / 2, 16, 16, null);
            }
            //计算文字绘制的起始x坐标。
            iconShift += 16;
        }
        if (!window.isSimMode()) {
            //绘制文字。
            g.setFont(window.getOwnerPlot() == null ? FONT_TITLE : new Font(BaseLnf.getDefaultFontNameByPlot(window.getOwnerPlot()), Font.BOLD, 13));
            g.setColor(Color.WHITE);
            Rectangle2D r2 = measureStringBounds(g, window.getPureText());
            // The text starts 10 pixels in, or 26 with an icon, which leaves a 4-pixel gap after
            // the icon's right edge at x + 22.
            g.drawString(window.getPureText(), x + iconShift + 10, (int) (y + (window.getTitleHeight() - r2.getHeight()) / 2d + r2.getY()));
        }

        //绘制按钮。
        int order = 1;
        int buttonSize = 21;
        int buttonOffset = 0;
        int buttonMargin = 0;

        //右边绘制按钮，每个按钮占26像素。
        //关闭
        if (window.isPaintCloseButton()) {
            // Each drawn button takes the next 26-pixel slot from the right. With width 300 and
            // all three buttons, they sit at 274, 248 and 222; without maximize, the minimize
            // button moves into 248.
            g.drawImage(getImageIcon("window_close.png").getImage(), x + width - order * 26, y + 5, null);
            order++;
        }
        //最大化
        if (window.isPaintMaximizeButton()) {
            g.drawImage(getImageIcon("window_maximize.png").getImage(), x + width - order * 26, y + 5, null);
            order++;
        }
        //最小化
        if (window.isPaintIconicButton()) {
            g.drawImage(getImageIcon("window_iconic.png").getImage(), x + width - order * 26, y + 5, null);
            order++;
        }

        //如果插入了内容元件，那么把元件绘制出来。
        BaseElement elemContent = window.getContentElement();
        // The clip becomes the window's client rectangle intersected with its full bounds, and the
        // saved clip is restored at the end.
        if (elemContent != null && !window.isSimMode()) {
            BaseLnf lnf;
            // With no owner plot, the default look-and-feel supplies the content renderer.
            if (window.getOwnerPlot() == null) {
                lnf = BaseLnf.getDefaultLnf();
            } else {
                lnf = BaseLnf.getLnfByName(window.getOwnerPlot().getLnfName());
            }

            //绘制前：设置裁剪区域。
            g.setClip(getIntersectClip(window.getClientRect(), new Rectangle(x, y, width, height)));
            //绘制。
            BaseRenderer renderer = lnf.getRenderer(elemContent);
            Graphics2D graphic2d = (Graphics2D) g;
            Composite composite = null;
            composite = graphic2d.getComposite();

            // Hidden content is drawn at the opacity percentage from the settings property, which
            // must parse as a number.
            if (!elemContent.isVisible()) {
                graphic2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                        Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100f));
            }
            renderer.fillElementBackground(g, elemContent);
            renderer.paintElement(g, elemContent);
            graphic2d.setComposite(composite);
        }

        g.setFont(oldFont);
        g.setColor(oldColor);
        // The clip is restored together with the font and colour because content painting narrowed
        // it.
        g.setClip(oldClip);
    }

    /**
     * The thumbnail size is fixed, whatever the window's real size.
     */
    @Override
    public Dimension getThumbSize(BaseElement elem) {
        return new Dimension(100, 75);
    }

    /**
     * The thumbnail is drawn at the window's x and y but at thumbnail size. The title bar uses
     * zero insets and the border a thin 2-pixel frame without a top. The text baseline is (15 +
     * text height) / 2 below y, so a height of 11 gives 13.
     */
    @Override
    public void paintThumb(Graphics g, BaseElement elem) {
        Window window = (Window) elem;
        int x = (int) window.getX(), y = (int) window.getY();
        Dimension thumbSize = getThumbSize(elem);
        int width = (int) thumbSize.getWidth();
        int height = (int) thumbSize.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        int titleHeight = 15;
        //绘制标题栏。
        drawImageWith9Grids(g, getImageIcon("window_title.png").getImage(), x, y, x + width, y + titleHeight,
                new Insets(0, 0, 0, 0), true);
        //绘制主体边框。
        drawImageWith9Grids(g, getImageIcon("window_border.png").getImage(), x, y + titleHeight, x + width, y + height,
                new Insets(0, 2, 2, 2), false);
        //绘制文字。
        g.setFont(FONT_THUMB_TITLE);
        g.setColor(Color.WHITE);
        Dimension dim = measureStringPixelSize(g, window.getPureText());
        g.drawString(window.getPureText(), x + 10, y + (titleHeight + dim.height) / 2);

        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * An opacity of zero or less fills nothing; otherwise it becomes the fill alpha and must not
     * exceed 255, or the Color constructor throws. A fill colour that is not a Color falls back to
     * gray, and the title bar is left unfilled.
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement elem) {
        int opacity = elem.getFillOpacity();
        if (opacity > 0) {
            Window window = (Window) elem;
            int x = (int) window.getX(), y = (int) window.getY();
            int width = (int) window.getWidth();
            int height = (int) window.getHeight();

            Color oldColor = g.getColor();
            Color color = elem.getFillColor() instanceof Color ? (Color) elem.getFillColor() : Color.gray;
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), opacity));
            g.fillRect(x, y + window.getTitleHeight(), width, height - window.getTitleHeight());

            g.setColor(oldColor);
        }
    }

    /**
     * This is the thumbnail counterpart of the background fill, leaving out the fixed 15-pixel
     * title bar of the thumbnail.
     */
    @Override
    public void fillThumbBackground(Graphics g, BaseElement elem) {
        int opacity = elem.getFillOpacity();
        if (opacity > 0) {
            Window window = (Window) elem;
            int x = (int) window.getX(), y = (int) window.getY();
            Dimension thumbSize = getThumbSize(elem);
            int titleHeight = 15;

            Color oldColor = g.getColor();
            Color color = elem.getFillColor() instanceof Color ? (Color) elem.getFillColor() : Color.gray;
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), opacity));
            g.fillRect(x, y + titleHeight, thumbSize.width, thumbSize.height - titleHeight);

            g.setColor(oldColor);
        }
    }

    /**
     * The bounds are relative to the window's own origin. For width 300, x is 299 - 21 - 5 = 273,
     * with y 5 and a size of 21 by 21. When no close button is painted, an empty rectangle at 0,0
     * is returned.
     */
    public Rectangle getCloseButtonBounds(Window window) {
        Rectangle rectangle = new Rectangle();
        int width = (int) window.getWidth() - 1;
        int buttonSize = 21;
        int buttonOffset = 0;
        int buttonMargin = 5;
        //表示从右边数起第几个关闭按钮（考虑到有最大化和最小化按钮的情况）。最右边的关闭按钮为第一个；最右边第一个关闭按钮的左边第一个是第二个关闭按钮；以此类推。
        int i = 1;
        if (window.isPaintCloseButton()) {
            rectangle.x = width - buttonSize * i - buttonMargin - buttonOffset;
            rectangle.y = 5;
            rectangle.width = 21;
            rectangle.height = 21;
        }
        return rectangle;
    }
}
