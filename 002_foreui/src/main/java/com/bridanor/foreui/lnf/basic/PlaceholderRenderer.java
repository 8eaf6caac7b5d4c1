/*
 * Draws a placeholder element as a rectangle with both diagonals crossed through it. The shape
 * uses the border color and one of three dash styles, over an optional translucent fill. Both the
 * fill and the outline are inset by half the border thickness so a thick stroke stays inside the
 * element. The stroke and color are restored afterwards.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Placeholder;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class PlaceholderRenderer extends BaseRenderer
{

    /**
     * Passed to BaseLnf.getRealLineWidth; a subclass can override it.
     */
    protected String getLnfName()
    {
        return null;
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

            Placeholder ph = (Placeholder)inputElement;
            // A half-border of zero is raised to one so the fill stays a pixel inside the outline;
            // e.g. thickness 4 insets by 2 and shrinks the width by 4, while thickness 1 insets by
            // 1.
            int nHalfBorder = ph.getBorderThickness() / 2;
            if (nHalfBorder == 0) nHalfBorder = 1;

            g.fillRect((int)ph.getX() + nHalfBorder,
                       (int)ph.getY() + nHalfBorder,
                       (int)ph.getWidth() - (nHalfBorder * 2), 
                       (int)ph.getHeight() - (nHalfBorder * 2));

            g.setColor(oldColor);
        }
    }

    @Override
    public void paintElement(Graphics g, BaseElement inputElement)
    {
        Placeholder eph = (Placeholder)inputElement;

        // Set the stroke
        Graphics2D g2D = (Graphics2D)g;
        Stroke oldStroke = g2D.getStroke();
        // The stroke width comes from BaseLnf, while the dash lengths below use the raw border
        // thickness.
        float fLineWidth = BaseLnf.getRealLineWidth(getLnfName(), eph.getBorderThickness());
        switch (eph.getStyle())
        {
            case 0: // solid
                g2D.setStroke(new BasicStroke(fLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                break;

            case 1: // dashed
                g2D.setStroke(new BasicStroke(fLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
                         new float[] { eph.getBorderThickness() * 3, eph.getBorderThickness() * 3 }, 0.0f));
                break;

            case 2: // dotted
                g2D.setStroke(new BasicStroke(fLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
                         new float[] { 0.0f, eph.getBorderThickness() * 3 }, 0.0f));
                break;
        }

        Color oldColor = g.getColor();
        g.setColor(eph.getBorderColor());

        // E.g. x=0, width 50, thickness 4: half is 2, so nX1=2, nW=45 and the rectangle spans 2 to
        // 47.
        int nHalfBorder = eph.getBorderThickness() / 2;
        int nX1 = (int)eph.getX() + nHalfBorder;
        int nY1 = (int)eph.getY() + nHalfBorder;
        int nW = (int)eph.getWidth() - 1 - (nHalfBorder * 2);
        int nH = (int)eph.getHeight() - 1 - (nHalfBorder * 2);
        // The diagonal end points stop one pixel short of the rectangle's right and bottom edges;
        // in the example nX2 is 46.
        int nX2 = nX1 + nW - 1;
        int nY2 = nY1 + nH - 1;

        g.drawRect(nX1, nY1, nW, nH);
        // Two diagonals from opposite corners form the cross.
        g.drawLine(nX1, nY1, nX2, nY2);
        g.drawLine(nX1, nY2, nX2, nY1);

        g.setColor(oldColor);
        ((Graphics2D)g).setStroke(oldStroke);
    }
}
