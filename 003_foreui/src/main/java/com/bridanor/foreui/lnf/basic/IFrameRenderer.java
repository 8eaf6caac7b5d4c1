/*
 * Draws a frame element as an optional border rectangle plus one line of light gray text, which is
 * the element's text or a localized tip when there is no text. paintThumb sets the paintingThumb
 * flag while it paints a resized clone, which makes paintElement leave the tip out. It then writes
 * a centred "Web" label. Colour, stroke and font are restored before paintElement returns.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class IFrameRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        IFrame ele = (IFrame) element;
        Stroke savedStroke = BaseLnf.setStroke(null, g, ele.getBorderThickness());
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        if (ele.isPaintBorder()) {
            g.setColor(ele.getBorderColor());
            // One pixel is taken off the width and height so the right and bottom edges fall on
            // the last pixel inside the element.
            g.drawRect((int) ele.getX(), (int) ele.getY(), (int) ele.getWidth() - 1, (int) ele.getHeight() - 1);
        }

        Font font = new Font(BaseLnf.getDefaultFontNameByPlot(ele.getOwnerPlot()), Font.PLAIN, 11);
        g.setFont(font);
        g.setColor(Color.LIGHT_GRAY);
        String content = ele.getText();
        if (content == null) {
            // The tip is skipped on thumbnails, where paintingThumb is true.
            if (!paintingThumb) {
                g.drawString(BUNDLE.getString("element.iframe.url.editor.inline.tip"), (int) ele.getX() + 10, (int) ele.getY() + 20);
            }
        } else {
            g.drawString(content, (int) ele.getX() + 5, (int) ele.getY() + 20);
        }
        g.setColor(oldColor);
        ((Graphics2D) g).setStroke(savedStroke);

        g.setFont(oldFont);
    }

    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(80, 50);
    }

    /**
     * True only while paintThumb is running; it is instance state read by paintElement.
     */
    private boolean paintingThumb = false;

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        paintingThumb = true;
        try {
            IFrame thumbElement = (IFrame) element.clone();
            Dimension size = getThumbSize(element);
            thumbElement.changeWidth(size.width);
            thumbElement.changeHeight(size.height);
            paintElement(g, thumbElement);

            // These metrics come from the font that paintElement restored, not the 11-point font.
            // Example: a string 20 wide and 13 high in an 80 by 50 thumb gives x = 30 and y = 63 /
            // 2 - 3 = 28.
            FontMetrics fm = g.getFontMetrics();
            Rectangle2D rectangle2D = fm.getStringBounds("Web", g);
            int x = (size.width - (int) rectangle2D.getWidth()) / 2;
            int y = (size.height + (int) rectangle2D.getHeight()) / 2 - 3;
            Color oldColor = g.getColor();
            g.setColor(Color.GRAY);
            g.drawString("Web", x, y);
            g.setColor(oldColor);
        } catch (CloneNotSupportedException ex) {
            LOG.error(ex.getMessage(), ex);
        }
        paintingThumb = false;
    }
}
