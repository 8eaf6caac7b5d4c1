/*
 * Paints an inline-frame element as a placeholder box. It draws an optional border plus either its
 * address text or, when no address is set, a localized tip. paintThumb reuses paintElement on a
 * resized clone and raises the paintingThumb flag around that call so the tip is left out. It then
 * centers a "Web" label over the thumbnail. Each paint routine saves and restores the graphics
 * color, stroke and font it changes.
 */
package com.bridanor.foreui.lnf.basic;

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

public class IFrameRenderer extends BaseRenderer
{
    /**
     * Resource bundle loaded once per class and read only for the empty-address tip.
     */
    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();
    /**
     * Set only while paintThumb runs; paintElement reads it to skip the tip text in thumbnails.
     */
    private boolean paintingThumb = false;

    @Override
    public void paintElement(Graphics g, BaseElement inputElement)
    {
        IFrame eIFrame = (IFrame)inputElement;

        // setStroke returns the stroke that was in place, which is put back at the end together
        // with the color and font.
        Stroke oldStroke = BaseLnf.setStroke(null, g, eIFrame.getBorderThickness());
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        if (eIFrame.isPaintBorder())
        {
            g.setColor(eIFrame.getBorderColor());
            // Width and height are reduced by one because drawRect covers width+1 by height+1
            // pixels; this keeps the outline inside the element.
            g.drawRect((int)eIFrame.getX(), 
                       (int)eIFrame.getY(), 
                       (int)eIFrame.getWidth() - 1, 
                       (int)eIFrame.getHeight() - 1);
        }

        g.setFont(new Font(BaseLnf.getDefaultFontName(), Font.PLAIN, 11));
        g.setColor(Color.LIGHT_GRAY);

        String sAddress = eIFrame.getText();
        if (sAddress == null)
        {
            if (!paintingThumb)
            {
                String sLinkInfo = BUNDLE.getString("element.iframe.url.editor.inline.tip");
                g.drawString(sLinkInfo, (int)eIFrame.getX() + 10, (int)eIFrame.getY() + 20);
            }
        }
        else
            g.drawString(sAddress, (int)eIFrame.getX() + 5, (int)eIFrame.getY() + 20);

        g.setColor(oldColor);
        ((Graphics2D)g).setStroke(oldStroke);
        g.setFont(oldFont);
    }

    @Override
    public Dimension getThumbSize(BaseElement inputElement)
    {
        return new Dimension(80, 50);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement inputElement)
    {
        paintingThumb = true;

        try
        {
            // Painting a clone lets the thumbnail use its own size without changing the real
            // element.
            IFrame eIframe = (IFrame)inputElement.clone();

            Dimension dim = getThumbSize(inputElement);
            eIframe.changeWidth(dim.width);
            eIframe.changeHeight(dim.height);
            paintElement(g, eIframe);

            String sHtml = "Web";
            Rectangle2D rect = g.getFontMetrics().getStringBounds(sHtml, g);
            // Centers the label in a box of thumbnail size at the graphics origin, using the font
            // left by paintElement; e.g. a 24x13 text box gives left (80-24)/2 = 28 and baseline
            // (50+13)/2-3 = 28.
            int nDesiredLeft = (dim.width - (int)rect.getWidth()) /2;
            int nDesiredTop = (dim.height + (int)rect.getHeight()) /2 -3;

            Color oldColor = g.getColor();
            g.setColor(Color.GRAY);
            g.drawString(sHtml, nDesiredLeft, nDesiredTop);
            g.setColor(oldColor);
        }
        catch (CloneNotSupportedException ex)
        {
            LOG.error(ex.getMessage(), ex);
        }

        // Also reached after a clone failure, since that exception is caught above.
        paintingThumb = false;
    }
}
