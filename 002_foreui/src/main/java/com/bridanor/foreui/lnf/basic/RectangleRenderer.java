/*
 * Paints a rectangle element with optional rounded corners. fillElementBackground fills it with
 * the fill color at the fill opacity, and paintElement draws the border in one of three dash
 * styles when the border is enabled. Both shapes are inset by half the border thickness so a thick
 * stroke stays within the element's bounds. The color and stroke are restored after each.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class RectangleRenderer extends BaseRenderer
{
    /**
     * Passed to BaseLnf.getRealLineWidth; a subclass can override it.
     */
    protected String getLnfName()
    {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement inputElement)
    {
        Rectangle theRect = (Rectangle)inputElement;

        if (theRect.isPaintBorder())
        {
            Graphics2D g2D = (Graphics2D)g;
            Stroke oldStroke = g2D.getStroke();
            float fLineWidth = BaseLnf.getRealLineWidth(getLnfName(), theRect.getBorderThickness());
            // A style code other than 0-2 keeps the current stroke.
            switch (theRect.getStyle())
            {
                case 0: // solid
                    g2D.setStroke(new BasicStroke(fLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    break;

                case 1: // dashed
                    // Dash and gap lengths are three times the raw border thickness, not the
                    // computed line width.
                    g2D.setStroke(new BasicStroke(fLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
                            new float[]{theRect.getBorderThickness() * 3, theRect.getBorderThickness() * 3}, 0.0f));
                    break;

                case 2: // dotted
                    g2D.setStroke(new BasicStroke(fLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
                            new float[]{0.0f, theRect.getBorderThickness() * 3}, 0.0f));
                    break;
            }

            Color oldColor = g.getColor();
            g.setColor(theRect.getBorderColor());

            // drawRoundRect takes the full width and height of the corner arc, so the radius is
            // doubled; e.g. radius 5 gives 10.
            int nArcWidth = theRect.getCornerRadius() * 2;
            int nArcHeight = theRect.getCornerRadius() * 2;
            int nHalfBorder = theRect.getBorderThickness() / 2;

            // The extra -1 is needed because drawRoundRect covers width+1 pixels; e.g. x=0, width
            // 40, thickness 2 gives an outline from 1 to 38.
            g.drawRoundRect((int) theRect.getX() + nHalfBorder,
                    (int) theRect.getY() + nHalfBorder,
                    (int) theRect.getWidth() - 1 - (nHalfBorder * 2),
                    (int) theRect.getHeight() - 1 - (nHalfBorder * 2),
                    nArcWidth, nArcHeight);

            g.setColor(oldColor);
            ((Graphics2D) g).setStroke(oldStroke);
        }
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement inputElement)
    {
        int nOpacity = inputElement.getFillOpacity();
        if (nOpacity > 0)
        {
            Color oldColor = g.getColor();
            Color fillColor = inputElement.getFillColor();
            g.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), nOpacity));

            Rectangle rect = (Rectangle) inputElement;
            int nArcWidth = rect.getCornerRadius() * 2;
            int nArcHeight = rect.getCornerRadius() * 2;
            int nHalfBorder = rect.getBorderThickness() / 2;
            // A half-border of zero is raised to one so the fill stays a pixel inside the element
            // edge.
            if (nHalfBorder == 0) nHalfBorder = 1;

            // No -1 here, since fillRoundRect covers exactly width pixels; e.g. width 40 and
            // thickness 2 fill from 1 to 38, matching the outline.
            g.fillRoundRect((int) rect.getX() + nHalfBorder,
                    (int) rect.getY() + nHalfBorder,
                    (int) rect.getWidth() - (nHalfBorder * 2),
                    (int) rect.getHeight() - (nHalfBorder * 2),
                    nArcWidth, nArcHeight);

            g.setColor(oldColor);
        }
    }
}
