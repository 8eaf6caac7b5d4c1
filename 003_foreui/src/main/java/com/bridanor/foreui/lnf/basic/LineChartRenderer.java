/*
 * Plots each series of a line chart as connected segments. The points are scaled from the data
 * bounds into the element box less its margins, and then any of the four border sides that are
 * switched on are drawn. Series i is drawn in colour i of the element's colour list, so that list
 * needs at least one entry per series. paintThumb paints a 100 by 100 clone. Colour, stroke and
 * font are restored at the end.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Stroke;
import java.util.List;

public class LineChartRenderer extends BaseRenderer {
    /**
     * Returns null here, and the value is passed to BaseLnf.setStroke. Because the method is
     * protected, a subclass can override it.
     */
    protected String getLnfName() {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        LineChart ele = (LineChart) element;
        int x = (int) ele.getX(), y = (int) ele.getY(), w = (int) ele.getWidth(), h = (int) ele.getHeight();
        Stroke savedStroke = BaseLnf.setStroke(getLnfName(), g, ele.getBorderThickness());
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        //<editor-fold defaultstate="collapsed" desc="Paint Line Chart">/*region Paint Line Chart*
        List<List<Point>> linePoints = ele.getChartLinePoints();
        List<Color> chartLineColors = ele.getChartLineColors();
        Insets chartMargins = ele.getChartMargins();
        Insets chartBounds = ele.getChartBounds();

        // The bounds are inclusive, so left 0 and right 99 span 100 units.
        int boundsW = chartBounds.right - chartBounds.left + 1;
        int boundsH = chartBounds.bottom - chartBounds.top + 1;

        // Example: a width of 200 with left and right margins of 10, over a span of 100, gives
        // xScale 1.8. A data x of 50 then lands 90 pixels right of the left margin.
        double xScale = (double) (w - chartMargins.left - chartMargins.right) / boundsW;
        double yScale = (double) (h - chartMargins.top - chartMargins.bottom) / boundsH;

        int lineCount = linePoints.size();

        for (int i = 0; i < lineCount; i++) {
            Color iColor = chartLineColors.get(i);
            g.setColor(iColor);

            List<Point> pList = linePoints.get(i);
            int pCount = pList.size();
            // Starting at 1 pairs each point with the one before it, so a series with fewer than
            // two points draws nothing.
            for (int j = 1; j < pCount; j++) {
                Point p1 = pList.get(j - 1);
                Point p2 = pList.get(j);

                int startX = x + chartMargins.left + (int) ((p1.x - chartBounds.left) * xScale);
                // Screen y is flipped. A data y at chartBounds.top sits on the line y + h - 1 -
                // chartMargins.bottom, and larger values rise toward the top.
                int startY = y + h - 1 - chartMargins.bottom - (int) ((p1.y - chartBounds.top) * yScale);
                int endX = x + chartMargins.left + (int) ((p2.x - chartBounds.left) * xScale);
                int endY = y + h - 1 - chartMargins.bottom - (int) ((p2.y - chartBounds.top) * yScale);

                g.drawLine(startX, startY, endX, endY);
            }
        }
        //</editor-fold>/*endregion*/

        if (ele.isPaintBorderN()) {
            // Each border side is drawn on the element's outermost pixel row or column.
            g.setColor(ele.getBorderColor());
            g.drawLine(x, y, x + w - 1, y);
        }
        if (ele.isPaintBorderS()) {
            g.setColor(ele.getBorderColor());
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        }
        if (ele.isPaintBorderE()) {
            g.setColor(ele.getBorderColor());
            g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        }
        if (ele.isPaintBorderW()) {
            g.setColor(ele.getBorderColor());
            g.drawLine(x, y, x, y + h - 1);
        }
        g.setColor(oldColor);
        ((Graphics2D) g).setStroke(savedStroke);

        g.setFont(oldFont);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 100);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            LineChart thumbElement = (LineChart) element.clone();
            thumbElement.changeWidth(100);
            thumbElement.changeHeight(100);
            paintElement(g, thumbElement);
        } catch (CloneNotSupportedException ex) {
            LOG.error(ex.getMessage(), ex);
        }
    }
}
