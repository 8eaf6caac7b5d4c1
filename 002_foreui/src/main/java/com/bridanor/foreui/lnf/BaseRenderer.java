package com.bridanor.foreui.lnf;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renderer base; BaseLnf caches one instance per element class for each look-and-feel.
 */
public abstract class BaseRenderer
{
    protected static final Log LOG = LogFactory.getLog(BaseRenderer.class);
    private final Map<String, ImageIcon> IMAGE_MAP = new HashMap<String, ImageIcon>();

    public abstract void paintElement(Graphics g, BaseElement be);

    public void fillElementBackground(Graphics g, BaseElement be)
    {
        int fillOpacity = be.getFillOpacity();

        // Opacity is the alpha channel: 0 or less skips filling, and values above 255 make the
        // Color constructor throw.
        if (fillOpacity > 0)
        {
            // set fill color
            Color oldColor = g.getColor();
            Color fillColor = getRealFillColor(be, null);
            Color bgColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillOpacity);
            g.setColor(bgColor);

            // fill shape by custom color and opacity (alpha)
            g.fillRect((int) be.getX(), (int) be.getY(), (int) be.getWidth(), (int) be.getHeight());

            // recover color
            g.setColor(oldColor);
        }
    }

    /**
     * Used by compound comps to draw thumb compositions.
     */
    public void fillThumbBackground(Graphics g, BaseElement be)
    {
        fillElementBackground(g, be);
    }

    public Dimension getThumbSize(BaseElement be)
    {
        return new Dimension((int) be.getWidth(), (int) be.getHeight());
    }

    public void paintThumb(Graphics g, BaseElement be)
    {
        paintElement(g, be);
    }

    public ImageIcon getImageIcon(String imgFileName)
    {
        // Icons are cached per renderer instance, keyed by file name.
        synchronized (IMAGE_MAP)
        {
            ImageIcon ii = IMAGE_MAP.get(imgFileName);

            if (ii == null)
            {
                StringBuilder sb = new StringBuilder();
                sb.append('/');
                // Resolves against this renderer's package, e.g. com.bridanor.foreui.lnf.wireframe
                // gives /com/bridanor/foreui/lnf/wireframe/img/lnf_icon.png.
                sb.append(getClass().getPackage().getName().replaceAll("\\.", "\\/"));
                sb.append("/img/");
                sb.append(imgFileName);
                ii = new ImageIcon(getClass().getResource(sb.toString()));
                IMAGE_MAP.put(imgFileName, ii);
            }

            return ii;
        }
    }

    public static Dimension measureStringPixelSize(Graphics g, String str)
    {
        return SwingUtil.measureStringPixelSize(g, str);
    }

    public static Rectangle2D measureStringBounds(Graphics g, String str)
    {
        return SwingUtil.measureStringBounds(g, str);
    }

    public static Shape getIntersectClip(Shape oldClip, Shape newClip)
    {
        Shape finalClip;

        // An exact intersection is computed only when both clips are rectangles; otherwise the new
        // clip is used as is and the old one is ignored.
        if ((oldClip instanceof Rectangle2D) && (newClip instanceof Rectangle2D))
        {
            // The intersection is stored in an int Rectangle.
            finalClip = new Rectangle();
            Rectangle2D.intersect((Rectangle2D) oldClip, (Rectangle2D) newClip, (Rectangle2D) finalClip);
        }
        else
        {
            finalClip = newClip;
        }

        return finalClip;
    }

    /**
     * (x, y) and (x2, y2) are the corners of the area drawn into.
     */
    public static void drawImageWith9Grids(Graphics g, Image img, int x, int y, int x2, int y2, Insets i, boolean drawCenter)
    {
        ImageUtil.drawImageWith9Grids(g, img, x, y, x2, y2, i, drawCenter);
    }

    /**
     * The color the element's background is filled with; a fill that is not a plain Color counts
     * as gray. Renderers whose look swaps an element's default fill override this.
     */
    public Color getRealFillColor(BaseElement be, Object context)
    {
        return (be.getFillColor() instanceof Color) ? (Color) be.getFillColor() : Color.gray;
    }

    /**
     * Each channel scaled by factor (below 1 darkens), alpha kept.
     */
    public static Color getDarkerColor(Color color, float factor)
    {
        return new Color((int) (color.getRed() * factor), (int) (color.getGreen() * factor),
                (int) (color.getBlue() * factor), color.getAlpha());
    }
}
