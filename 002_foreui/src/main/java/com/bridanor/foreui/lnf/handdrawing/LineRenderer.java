/*
 * Draws a line element as a single stroke across its bounding box, in the fill color with the fill
 * opacity as alpha. The style chooses a solid, dashed or dotted stroke. The type chooses a
 * horizontal line through the middle, one of the two diagonals, or a vertical line through the
 * middle. fillElementBackground does nothing, so only the stroke is ever painted.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        int opacity = element.getFillOpacity();
        // Zero or negative opacity makes the line invisible, so nothing is drawn.
        if (opacity <= 0)
            return;
        Line line = (Line) element;
        int x = (int) line.getX();
        int y = (int) line.getY();
        int width = (int) line.getWidth();
        int height = (int) line.getHeight();

        Color oldColor = g.getColor();

        Color fillColor = element.getFillColor();
        g.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), opacity));

        Graphics2D g2 = (Graphics2D) g;
        Stroke oldStroke = g2.getStroke();
        BaseLnf lnf = BaseLnf.getLnfByName(HandDrawingLnf.getName());
        // The width never falls below the look-and-feel minimum of 2; thickness 1 draws at 2 px,
        // and thickness 4 draws at 4 px.
        float min_width = Math.max(lnf.getMinimalLineWidth(), line.getThickness());
        // Any other style keeps the graphics' current stroke.
        switch (line.getStyle()) {
            case 0:
                g2.setStroke(new BasicStroke(min_width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                break;
            case 1:
                // Dash and gap are each three times the raw thickness, not the clamped width;
                // thickness 1 gives 3 px dashes drawn 2 px wide.
                g2.setStroke(new BasicStroke(min_width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{(float) line.getThickness() * 3, (float) line.getThickness() * 3}, 0));
                break;
            case 2:
                // Zero-length dashes with round caps show as dots spaced three thicknesses apart.
                g2.setStroke(new BasicStroke(min_width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{0, (float) line.getThickness() * 3}, 0));
                break;
        }
        // Any other type draws nothing, but the stroke and color are still restored.
        switch (line.getType()) {
            case 0:
                g.drawLine(x, y + height / 2, x + width, y + height / 2);
                break;
            case 1:
                g.drawLine(x, y, x + width, y + height);
                break;
            case 2:
                // Runs from top-right to bottom-left, the opposite diagonal to type 1.
                g.drawLine(x + width, y, x, y + height);
                break;
            case 3:
                g.drawLine(x + width / 2, y, x + width / 2, y + height);
                break;
        }
        g2.setStroke(oldStroke);
        g.setColor(oldColor);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {

    }


}
