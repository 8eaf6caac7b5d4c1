/*
 * Draws a line element as a single stroke across its bounding box, in the fill color at the fill
 * opacity. The stroke uses one of three dash styles and one of four orientations. The background
 * fill is turned off so only the stroke shows, and the previous color and stroke are restored
 * after drawing.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineRenderer extends BaseRenderer
{

    /**
     * Left empty on purpose so the base class paints no box behind the line.
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement inputElement)
    {
        // The line needs no background
    }

    @Override
    public void paintElement(Graphics g, BaseElement inputElement)
    {
        int nOpacity = inputElement.getFillOpacity();
        // Zero opacity means the line is invisible, so nothing at all is drawn.
        if (nOpacity > 0)
        {
            Line line = (Line)inputElement;

            int nX = (int)line.getX();
            int nY = (int)line.getY();
            int nWidth = (int)line.getWidth();
            int nHeight = (int)line.getHeight();

            Color oldColor = g.getColor();
            Color fillColor = inputElement.getFillColor();
            // The opacity becomes the alpha channel, so it must be within 0-255 or the Color
            // constructor throws.
            g.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), nOpacity));

            Graphics2D g2D = (Graphics2D)g;
            Stroke oldStroke = g2D.getStroke();
            // A style code other than 0-2 leaves whatever stroke the Graphics already had.
            switch (line.getStyle())
            {
                case 0: // solid
                    g2D.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    break;

                case 1: // dashed
                    // Dashes and gaps both scale with thickness; e.g. thickness 2 gives 6-pixel
                    // dashes with 6-pixel gaps.
                    g2D.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
                                                new float[] { line.getThickness() * 3, line.getThickness() * 3 }, 0.0f));
                    break;

                case 2: // dotted
                    // Zero-length dashes with round caps render as dots, one every 3x thickness
                    // along the line.
                    g2D.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f,
                                                new float[] { 0.0f, line.getThickness() * 3 }, 0.0f));
                    break;
            }

            switch (line.getType())
            {
                case 0: // horizontal
                    // Horizontal and vertical lines run through the middle of the box; e.g. y=10
                    // and height 20 draws at y=20.
                    g.drawLine(nX, nY + (nHeight / 2), nX + nWidth, nY + (nHeight / 2));
                    break;

                case 1: // diagonal, top left to bottom right
                    g.drawLine(nX, nY, nX + nWidth, nY + nHeight);
                    break;

                case 2: // diagonal, top right to bottom left
                    g.drawLine(nX + nWidth, nY, nX, nY + nHeight);
                    break;

                case 3: // vertical
                    g.drawLine(nX + (nWidth / 2), nY, nX + (nWidth / 2), nY + nHeight);
                    break;
            }

            // Restored here, inside the opacity check, since nothing was changed otherwise.
            g2D.setStroke(oldStroke);
            g.setColor(oldColor);
        }
    }
}
