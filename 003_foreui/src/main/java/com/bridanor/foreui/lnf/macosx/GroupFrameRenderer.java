/*
 * Paints a group frame and its thumbnail. paintElement draws a nine-grid border image below the
 * title band, then the group title inside that band, and restores the caller's font and colour
 * when done. The border image depends only on whether the state is disabled. The title colour
 * depends on that state and on whether the text colour still equals a fresh GroupFrame's default.
 * paintThumb clones the element, shrinks the copy to 100x75 with font size 9, and reuses
 * paintElement.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/**
 * <code>GroupFrameRenderer</code> is mac os xs paint logic for rendering GroupFrame object.
 * <p>
 */
public class GroupFrameRenderer extends BaseRenderer {

    private static final Color PREFERRED_TITLE_TEXT_COLOR = new Color(48, 48, 48);

    /**
     * Text colour of a freshly built GroupFrame, used to tell whether the user has changed the
     * text colour; an unchanged colour is painted as PREFERRED_TITLE_TEXT_COLOR instead.
     */
    private static final Color DEFAULT_TEXT_COLOR = (new GroupFrame()).getTextColor();

    @Override
    public void paintElement(Graphics g, BaseElement element) {

        GroupFrame gf = (GroupFrame) element;
        final int x = (int) gf.getX();
        final int y = (int) gf.getY();
        final int width = (int) gf.getWidth();
        final int height = (int) gf.getHeight();

        Color c = g.getColor();
        Font oldFont = g.getFont();

        String fontName = gf.getFontName();
        // An element without its own font name falls back to the default font of its owner plot.
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(gf.getOwnerPlot());
        g.setFont(new Font(fontName, Font.PLAIN, (int) gf.getFontSize()));

        // The title is measured only after the element font is set, so the bounds match what
        // drawString will draw.
        Rectangle2D textBounds = measureStringBounds(g, gf.getGroupTitle());
        Dimension textSize = new Dimension((int) textBounds.getWidth(), (int) textBounds.getHeight());
        // state 64 is the disabled state
        Image img = (gf.getState() == MultiStateElement.STATE_DISABLED)
                ? getImageIcon("groupframe_border_disabled.png").getImage()
                : getImageIcon("groupframe_border.png").getImage();

        // The border starts at y + titleHeight, leaving the title band above it. The 5-pixel
        // insets mark the image edges that drawImageWith9Grids keeps apart from the stretched
        // centre.
        drawImageWith9Grids(g, img, x, y + gf.getTitleHeight(), x + width, y + height, new Insets(5, 5, 5, 5), true);

        // paint group title
        if (gf.getTextColor().equals(DEFAULT_TEXT_COLOR)) {
            // A default-coloured title that is disabled gets the disabled variant of the preferred
            // colour, which MacOsXLnf returns as gray.
            if (gf.getState() == MultiStateElement.STATE_DISABLED)
                g.setColor(MacOsXLnf.getDisabledTextColor(PREFERRED_TITLE_TEXT_COLOR));
            else
                g.setColor(PREFERRED_TITLE_TEXT_COLOR);
        }
        else {
            if (gf.getState() == MultiStateElement.STATE_DISABLED)
                g.setColor(MacOsXLnf.getDisabledTextColor(gf.getTextColor()));
            else
                g.setColor(gf.getTextColor());
        }
        // The title starts 15 pixels right of the frame edge. Vertically it is centred in the
        // title band, then the y offset from measureStringBounds is added; for a band of 20 and a
        // text height of 14, the centring term is 3.
        g.drawString(gf.getGroupTitle(),
                x + 10 + 5,
                y + (gf.getTitleHeight() - textSize.height) / 2 + (int) textBounds.getY());

        // The font and colour are restored so later painting on the same Graphics is unaffected.
        g.setFont(oldFont);
        g.setColor(c);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {

        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {

        try {
            // Painting a clone keeps the resize and font change away from the real element.
            GroupFrame thumbElement = (GroupFrame) element.clone();
            Dimension thumbSize = getThumbSize(thumbElement);
            thumbElement.changeWidth(thumbSize.width);
            thumbElement.changeHeight(thumbSize.height);
            thumbElement.setFontSize(9);

            paintElement(g, thumbElement);
        }
        catch (CloneNotSupportedException e) {
            // If cloning fails the error is logged and no thumbnail is painted.
            LOG.error(e.getMessage(), e);
        }

    }

}
