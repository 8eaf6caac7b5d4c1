/*
 * Paints an iframe placeholder. It draws an optional border rectangle and, in light gray, either
 * the element's text or a localized tip when the text is null. paintThumb raises the paintingThumb
 * flag around a paintElement call on a resized clone, so the tip is left out of the thumbnail,
 * then writes a centered "Web" label over it. Stroke, color and font are saved before drawing and
 * restored afterwards.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

public class IFrameRenderer extends BaseRenderer {
    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();

    /**
     * Shared between paintThumb and paintElement, and true only while a thumbnail is being
     * painted.
     */
    private boolean paintingThumb = false;

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        // display the iframe url

        IFrame iframe = (IFrame) element;
        // Returns the previous stroke, which is put back at the end of the method.
        Stroke stroke = BaseLnf.setStroke(HandDrawingLnf.getName(), g, iframe.getBorderThickness());
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        if (iframe.isPaintBorder()) {
            g.setColor(iframe.getBorderColor());
            // Subtracting 1 keeps the outline inside the element, because drawRect covers one
            // pixel more than the size it is given.
            g.drawRect((int) iframe.getX(), (int) iframe.getY(), (int) iframe.getWidth() - 1, (int) iframe.getHeight() - 1);
        }
        g.setFont(new Font(BaseLnf.getDefaultFontName(), Font.PLAIN, 11));
        g.setColor(Color.LIGHT_GRAY);
        String text = iframe.getText();
        if (text == null) {
            if (!paintingThumb)
                g.drawString(BUNDLE.getString("element.iframe.url.editor.inline.tip"), (int) iframe.getX() + 10, (int) iframe.getY() + 20);
        } else {
            g.drawString(text, (int) iframe.getX() + 5, (int) iframe.getY() + 20);

        }
        g.setColor(oldColor);
        ((Graphics2D) g).setStroke(stroke);
        g.setFont(oldFont);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(80, 50);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        paintingThumb = true;
        try {
            IFrame iframe = (IFrame) element.clone();
            Dimension dim = getThumbSize(element);
            iframe.changeWidth(dim.width);
            iframe.changeHeight(dim.height);
            paintElement(g, iframe);
            // Measured with the caller's font, because paintElement has already restored it.
            Rectangle2D rect = g.getFontMetrics().getStringBounds("Web", g);
            int x = (dim.width - (int) rect.getWidth()) / 2;
            // Centers the label and lifts it 3 px; for example, an 80x50 thumbnail with a 24x14
            // label gives x=28 and y=(50+14)/2-3=29.
            int y = (dim.height + (int) rect.getHeight()) / 2 - 3;

            Color oldColor = g.getColor();
            g.setColor(Color.GRAY);
            g.drawString("Web", x, y);
            g.setColor(oldColor);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
        // Placed after the try/catch, so a failed clone still clears the flag.
        paintingThumb = false;
    }
}
