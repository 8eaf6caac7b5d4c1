/*
 * Paints a placeholder as the theme background and border, with a diagonal X over it in the border
 * color. The X's stroke is chosen by the element's style code: 0 gives solid, 1 dashed, 2 dotted,
 * and any other code keeps the current stroke. The pen width comes from getActualLineWidth applied
 * to the element's border thickness, while dash and gap lengths use the raw thickness. Stroke and
 * color are restored when painting ends.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Placeholder;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Style of placeholder.
 */
public class PlaceholderStyle extends BaseStyle
{
    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    @Override
    protected String getDependentTarget(String stateName)
    {
        // the style is state-independent
        return null;
    }

    @Override
    public void paintElement(Graphics g,
                             BaseElement element,
                             PaintContext args)
    {
        Placeholder placeholder = (Placeholder) element;

        Graphics2D g2 = (Graphics2D) g;
        // save some desktop info
        Stroke strokeSaved = g2.getStroke();

        Rectangle rect = placeholder.getRect();

        // line width
        float lineWidth = getActualLineWidth(MultiStateElement.STATE_NORMAL,
                                             placeholder.getBorderThickness());

        // paint background and borders
        BgBdParams bgParams = getBgBdParameters(element,
                                                getState(element),
                                                null,
                                                rect,
                                                false,
                                                false,
                                                false);
        drawBackgroundAndBorders(g, bgParams);

        // create a stroke of a given width ...
        switch (placeholder.getStyle()) {
        case 0:
            // solid
            g2.setStroke(new BasicStroke(lineWidth,
                                         BasicStroke.CAP_ROUND,
                                         BasicStroke.JOIN_ROUND ));
            break;

        // Dashes and gaps are each three times the raw border thickness, taken as at least 1; for
        // example, thickness 2 gives 6 on and 6 off. The pen width uses lineWidth instead.
        case 1:
            // dashed
            g2.setStroke(new BasicStroke(lineWidth,
                                     BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND,
                                     0,
                                     new float[] {Math.max(placeholder.getBorderThickness(), 1) * 3,
                                                  Math.max(placeholder.getBorderThickness(), 1) * 3},
                                     0));
            break;

        // Zero-length dashes with round caps draw as dots one pen width across. With thickness 2,
        // for example, the dots are spaced 6 apart.
        case 2:
            // dotted
            g2.setStroke(new BasicStroke(lineWidth,
                                     BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND,
                                     0,
                                     new float[] {0,
                                                  Math.max(placeholder.getBorderThickness(), 1) * 3},
                                     0));
            break;

        default:
            break;
        }

        Color colorSaved = g.getColor();
        // The X takes its color from the resolved border color, so it matches the border drawn
        // above.
        g.setColor(bgParams.borderColor);

        // paint the general diagonal X
        final int DX = placeholder.getBorderThickness() / 2;
        // The corners are inset by half the raw border thickness so that a thick pen stays inside
        // the element. For example, thickness 4 on a 100 x 60 element at (x, y) gives DX 2, X1 = x
        // + 2, W = 95 and H = 55.
        final int
            X1 = (int) placeholder.getX() + DX,
            Y1 = (int) placeholder.getY() + DX,
            W = (int) placeholder.getWidth() - 1 - 2 * DX,
            H = (int) placeholder.getHeight() - 1 - 2 * DX;
        // With the numbers above, X2 = x + 96 and Y2 = y + 56.
        final int
            X2 = X1 + W - 1,
            Y2 = Y1 + H - 1;
        // The two lines join opposite corners, top-left to bottom-right and bottom-left to
        // top-right.
        g.drawLine(X1, Y1, X2, Y2);
        g.drawLine(X1, Y2, X2, Y1);

        // restore initial desktop state
        g.setColor(colorSaved);
        ((Graphics2D) g).setStroke(strokeSaved);
    }
}
