/*
 * Draws a line element as a single segment across its box. The fill colour and opacity serve as
 * the line's paint instead of as a background. The style picks the stroke and the type picks which
 * segment is drawn. An opacity of 0 or less draws nothing.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class LineRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        int alpha = element.getFillOpacity();
        if (alpha > 0) {
            Line line = (Line) element;
            int x = (int) line.getX(), y = (int) line.getY(), w = (int) line.getWidth(), h = (int) line.getHeight();
            Graphics2D g2d = (Graphics2D) g;
            Paint savedPaint = SwingUtil.setFillingPaint(g2d, element.getFillColor(), alpha);
            Stroke oldStroke = g2d.getStroke();
            // Style 0 is solid. Style 1 uses dashes and gaps, each three times the thickness.
            // Style 2 uses zero-length dashes, which the round caps turn into dots spaced three
            // thicknesses apart. Any other style keeps the current stroke.
            switch (line.getStyle()) {
                case 0:
                    g2d.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    break;
                case 1:
                    g2d.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                            0f, new float[]{line.getThickness() * 3, line.getThickness() * 3}, 0f));
                    break;
                case 2:
                    g2d.setStroke(new BasicStroke(line.getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                            0f, new float[]{0, line.getThickness() * 3}, 0f));
                    break;
            }

            // Type 0 is horizontal through the middle, 1 runs top-left to bottom-right, 2 runs
            // top-right to bottom-left, and 3 is vertical through the middle. Any other type draws
            // nothing.
            switch (line.getType()) {
                case 0:
                    g.drawLine(x, y + h / 2, x + w, y + h / 2);
                    break;
                case 1:
                    g.drawLine(x, y, x + w, y + h);
                    break;
                case 2:
                    g.drawLine(x + w, y, x, y + h);
                    break;
                case 3:
                    g.drawLine(x + w / 2, y, x + w / 2, y + h);
                    break;
            }
            g2d.setStroke(oldStroke);
            g2d.setPaint(savedPaint);
        }
    }

    /**
     * GroupRenderer calls fillElementBackground before paintElement for every member, so this
     * empty override keeps the line's box from being filled.
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        //do not fill the line element, override to empty method.
    }
}
