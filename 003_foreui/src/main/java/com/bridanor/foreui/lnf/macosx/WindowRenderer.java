/*
 * Paints a window element in two passes. fillElementBackground draws a shadow image and the body
 * fill. paintElement then draws the border, a title bar image anchored to the bottom of the title
 * area, a centered title with a light copy one pixel lower, up to three title buttons packed from
 * the left, a resize image in the bottom-right corner, and the content element, which goes through
 * its own look and feel's renderer clipped to the window. The thumbnail methods repeat this layout
 * at a fixed 100x75 with a 15-pixel title, and getCloseButtonBounds returns the close button's
 * painted position relative to the window origin.
 */
package com.bridanor.foreui.lnf.macosx;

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
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Window Renderer.
 */
public class WindowRenderer extends BaseRenderer {

    /**
     * These fonts are built from the default font name for a null plot and are used when no owner
     * plot, or the thumbnail, decides the font.
     */
    private static final Font FONT_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.BOLD, 13);
    private static final Font FONT_THUMB_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 9);
    private static final Color COLOR_BORDER = new Color(162, 162, 162);
    private static final Color COLOR_TITLE = new Color(42, 42, 42);
    private static final Color COLOR_TITLE_LIGHT = new Color(197, 197, 197);
    private static final Color PREFERRED_BG_COLOR = new Color(238, 238, 238);
    /**
     * The fill color of a freshly built Window is kept, so the fill methods can tell whether an
     * element's fill was left unchanged.
     */
    private static final Paint DEFAULT_BG_COLOR = new Window().getFillColor();

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Window window = (Window) element;
        int x = (int) window.getX();
        int y = (int) window.getY();
        int w = (int) window.getWidth();
        int h = (int) window.getHeight();
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        Shape originalClip = g.getClip();

        g.setColor(COLOR_BORDER);
        // The border's top edge is one row above the end of the title area, and a height of h -
        // titleHeight puts its bottom edge at y + h - 1.
        g.drawRect(x, y + window.getTitleHeight() - 1, w - 1, h - window.getTitleHeight()); // draw border

        int titleImgHeight = 22;
        Image image = getImageIcon("window_title.png").getImage();
        // The title image is laid out as 22 pixels tall and pushed to the bottom of the title
        // area: a title height of 30 puts its top 8 pixels below y.
        int image_offset_y = window.getTitleHeight() - titleImgHeight;
        drawImageWith9Grids(g, image, x, y + image_offset_y, x + w, y + window.getTitleHeight(), new Insets(4, 4, 4, 4), true);
        if (!window.isSimMode()) {
            g.setFont(window.getOwnerPlot() == null ? FONT_TITLE : new Font(BaseLnf.getDefaultFontNameByPlot(window.getOwnerPlot()), Font.BOLD, 13));
            Rectangle2D rect = measureStringBounds(g, window.getPureText());
            int textPosX = (int) (x + (w - rect.getWidth()) / 2);
            // The text is centered in the band from image_offset_y to titleHeight: with 30 and 8
            // the band's middle is 19 below y, and bounds.getY() turns the top of the box into a
            // baseline.
            int textPosY = (int) (y + (window.getTitleHeight() + image_offset_y - rect.getHeight()) / 2 + rect.getY());
            g.setColor(COLOR_TITLE_LIGHT);
            // The light copy is drawn first and one pixel lower, so the dark copy covers all of it
            // but a one-pixel edge beneath.
            g.drawString(window.getPureText(), textPosX, textPosY + 1);
            g.setColor(COLOR_TITLE);
            g.drawString(window.getPureText(), textPosX, textPosY);
        }

        // buttons
        int btn_cursor = 0;
        final int btn_size = 14;
        int close_btn_offsetx = 9;
        int iconic_btn_offsetx = 9;
        int maximize_btn_offsetx = 9;
        if (window.isPaintCloseButton()) {
            g.drawImage(getImageIcon("window_close.png").getImage(), x + close_btn_offsetx + (btn_size + 7) * btn_cursor, y + image_offset_y + 4, null);
            btn_cursor++;
        }
        if (window.isPaintIconicButton()) {
            g.drawImage(getImageIcon("window_iconic.png").getImage(), x + iconic_btn_offsetx + (btn_size + 5) * btn_cursor, y + image_offset_y + 4, null);
            btn_cursor++;
        }
        if (window.isPaintMaximizeButton()) {
            g.drawImage(getImageIcon("window_maximize.png").getImage(), x + maximize_btn_offsetx + (btn_size + 5) * btn_cursor, y + image_offset_y + 4, null);
            btn_cursor++;
        }

        // resize button
        Image resizeImg = getImageIcon("window_resize.png").getImage();
        // The resize image sits flush in the bottom-right corner and is drawn in sim mode as well.
        g.drawImage(resizeImg, x + w - resizeImg.getWidth(null), y + h - resizeImg.getHeight(null), null);

        // content canvas
        BaseElement contentElement = window.getContentElement();
        if (contentElement != null && !window.isSimMode()) {
            // Without an owner plot, the default look and feel renders the content.
            BaseLnf contentLnf = window.getOwnerPlot() == null ? BaseLnf.getDefaultLnf() : BaseLnf.getLnfByName(window.getOwnerPlot().getLnfName());

            // The clip becomes the client rectangle intersected with the window bounds and is put
            // back to originalClip at the end of the method.
            g.setClip(getIntersectClip(window.getClientRect(), new Rectangle(x, y, w, h)));
            BaseRenderer elementRenderer = contentLnf.getRenderer(contentElement);
            Graphics2D g2 = (Graphics2D) g;
            Composite originalComposite = g2.getComposite();
            // Hidden content is drawn translucent, with its opacity given as a percentage setting.
            if (!contentElement.isVisible())
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100f));
            elementRenderer.fillElementBackground(g, contentElement);
            elementRenderer.paintElement(g, contentElement);
            g2.setComposite(originalComposite);
        }

        g.setFont(originalFont);
        g.setColor(originalColor);
        g.setClip(originalClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        Window window = (Window) element;
        int x = (int) window.getX();
        int y = (int) window.getY();
        Dimension dim = getThumbSize(element);
        int w = (int) dim.getWidth();
        int h = (int) dim.getHeight();
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();

        // The thumbnail uses a fixed 15-pixel title and the thumb size instead of the element's
        // own size.
        int titleHeight = 15;
        g.setColor(COLOR_BORDER);
        g.drawRect(x, y + titleHeight - 1, w - 1, h - titleHeight); // draw border

        int titleImgHeight = titleHeight;
        Image image = getImageIcon("window_title.png").getImage();
        int image_offset_y = 0;
        drawImageWith9Grids(g, image, x, y + image_offset_y, x + w, y + titleHeight, new Insets(4, 4, 4, 4), true);
        g.setFont(FONT_THUMB_TITLE);
        Dimension size = measureStringPixelSize(g, window.getPureText());
        int textPosX = x + (w - size.width) / 2;
        // Here the baseline comes from the pixel height alone: a text height of 9 gives y + (15 +
        // 9) / 2 = y + 12.
        int textPosY = y + (titleHeight + size.height) / 2;
        g.setColor(COLOR_TITLE_LIGHT);
        g.drawString(window.getPureText(), textPosX, textPosY + 1);
        g.setColor(COLOR_TITLE);
        g.drawString(window.getPureText(), textPosX, textPosY);

        // resize button
        Image resizeImg = getImageIcon("window_resize.png").getImage();
        g.drawImage(resizeImg, x + w - resizeImg.getWidth(null), y + h - resizeImg.getHeight(null), null);

        g.setFont(originalFont);
        g.setColor(originalColor);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int x = (int) element.getX();
        int y = (int) element.getY();
        int w = (int) element.getWidth();
        int h = (int) element.getHeight();
        // draw shadow
        Window window = (Window) element;
        if (!window.isSimMode()) {
            int titleImgHeight = 22;
            int image_offset_y = window.getTitleHeight() - titleImgHeight;
            // The shadow extends 25 pixels past the left, right and bottom edges and 15 pixels
            // above the title image's top, with insets matching that 25-pixel margin.
            drawImageWith9Grids(g, getImageIcon("window_shadow.png").getImage(), x - 25, y + image_offset_y - 15, x + w + 25, y + h + 25, new Insets(25, 25, 25, 25), false);
        }

        int alpha = element.getFillOpacity();

        // fill body background
        if (alpha > 0) {
            Color originalColor = g.getColor();
            // A fill Paint that is not a plain Color is treated as gray.
            Color color = element.getFillColor() instanceof Color ? (Color) element.getFillColor() : Color.GRAY;
            Color bgColor = PREFERRED_BG_COLOR;
            // An unchanged default fill is replaced by the opaque preferred gray and ignores the
            // opacity; any other fill keeps its RGB and takes getFillOpacity as alpha, which the
            // Color constructor accepts only up to 255.
            if (!DEFAULT_BG_COLOR.equals(color)) bgColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
            g.setColor(bgColor);
            // Only the body below the title area is filled; the title image covers the rest.
            g.fillRect(x, y + window.getTitleHeight(), w, h - window.getTitleHeight());
            g.setColor(originalColor);
        }
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        int alpha = element.getFillOpacity();
        if (alpha > 0) {
            Window window = (Window) element;
            int x = (int) window.getX();
            int y = (int) window.getY();
            Dimension dim = getThumbSize(element);
            Color originalColor = g.getColor();
            Color color = element.getFillColor() instanceof Color ? (Color) element.getFillColor() : Color.GRAY;
            Color bgColor = PREFERRED_BG_COLOR;
            if (!DEFAULT_BG_COLOR.equals(color)) bgColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
            g.setColor(bgColor);
            // The thumbnail body is filled below the fixed 15-pixel title.
            g.fillRect(x, y + 15, dim.width, dim.height - 15);
            g.setColor(originalColor);
        }
    }

    public Rectangle getCloseButtonBounds(Window elm) {
        Rectangle rect = new Rectangle();
        final int btn_size = 14;
        if (elm.isPaintCloseButton()) {
            // 9 equals close_btn_offsetx, the close button's x while btn_cursor is still 0.
            rect.x = 9;
            // This matches the paint position: titleHeight - 14 - 4 equals image_offset_y + 4. A
            // title height of 30 gives 12. The returned rectangle is relative to the window origin
            // and is all zero when no close button is painted.
            rect.y = elm.getTitleHeight() - btn_size - 4;
            rect.width = btn_size;
            rect.height = btn_size;
        }
        return rect;
    }
}
