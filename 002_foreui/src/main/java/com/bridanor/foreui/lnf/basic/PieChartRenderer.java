/*
 * Paints a pie chart element. Each value becomes a filled slice in the matching color from the
 * element's color list, with a darker outline, laid out inside the chart margins. Slices run
 * counterclockwise from 0 degrees, each starting where the previous one ended, and the last slice
 * takes whatever angle is left so the circle closes. Any of the four border sides that are enabled
 * are then drawn along the element's edges. paintThumb paints a 100x100 clone through the same
 * path, and color, stroke and font are restored at the end.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.util.List;

public class PieChartRenderer extends BaseRenderer
{

    /**
     * Passed to BaseLnf.setStroke; subclasses can override it to select their own stroke handling.
     */
    protected String getLnfName()
    {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement inputElement)
    {
        PieChart ePieChart = (PieChart)inputElement;

        int nX = (int)ePieChart.getX();
        int nY = (int)ePieChart.getY();
        int nW = (int)ePieChart.getWidth();
        int nH = (int)ePieChart.getHeight();

        Stroke oldStroke = BaseLnf.setStroke(getLnfName(), g, ePieChart.getBorderThickness());
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        // Figure out the size of the data set
        List<Integer> values = ePieChart.getChartPieceValues();
        int nDataSetSize = values.size();
        List<Color> colors = ePieChart.getChartLineColors();
        // The margins shrink the pie's bounding box on every side; the border lines ignore them.
        Insets pieChartMargins = ePieChart.getChartMargins();


        int totalOfValues = 0;
        for (int a : values)
            totalOfValues += a;

        // The total check avoids dividing by zero; an empty list or values summing to zero paint
        // no slices, only the borders.
        if (nDataSetSize > 0 && totalOfValues != 0)
        {
            int nAngleStart = 0;
            for (int nC = 0; nC < nDataSetSize; nC++)
            {
                // Colors are read by the same index as values, so the color list is expected to
                // have at least as many entries.
                g.setColor(colors.get(nC));

                // Integer division truncates each slice; e.g. seven values of 1 give 360/7 = 51
                // degrees each.
                int nArcAngle = (values.get(nC) * 360) / totalOfValues;
                // So that in case of a rounding error we make sure to go full circle
                if (nC == nDataSetSize - 1) nArcAngle = 360 - nAngleStart;

                // AWT arcs start at 3 o'clock and positive angles run counterclockwise.
                g.fillArc(nX + pieChartMargins.left, 
                          nY + pieChartMargins.top,
                          nW - pieChartMargins.left - pieChartMargins.right,
                          nH - pieChartMargins.top - pieChartMargins.bottom,
                          nAngleStart, 
                          nArcAngle);

                // Darkens the slice's own fill color to outline it.
                g.setColor(g.getColor().darker());
                g.drawArc(nX + pieChartMargins.left, 
                          nY + pieChartMargins.top,
                          nW - pieChartMargins.left - pieChartMargins.right,
                          nH - pieChartMargins.top - pieChartMargins.bottom, 
                          nAngleStart, 
                          nArcAngle);

                nAngleStart += nArcAngle;
            }
        }

        if (ePieChart.isPaintBorderN())
        {
            g.setColor(ePieChart.getBorderColor());
            // The -1 keeps each side on the last pixel row or column inside the element.
            g.drawLine(nX, nY, nX + nW - 1, nY);
        }

        if (ePieChart.isPaintBorderS())
        {
            g.setColor(ePieChart.getBorderColor());
            g.drawLine(nX, nY + nH - 1, nX + nW - 1, nY + nH - 1);
        }

        if (ePieChart.isPaintBorderE())
        {
            g.setColor(ePieChart.getBorderColor());
            g.drawLine(nX + nW - 1, nY, nX + nW - 1, nY + nH - 1);
        }

        if (ePieChart.isPaintBorderW())
        {
            g.setColor(ePieChart.getBorderColor());
            g.drawLine(nX, nY, nX, nY + nH - 1);
        }

        g.setColor(oldColor);
        ((Graphics2D)g).setStroke(oldStroke);
        g.setFont(oldFont);
    }

    @Override
    public Dimension getThumbSize(BaseElement inputElement)
    {
        return new Dimension(100, 100);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement inputElement)
    {
        try
        {
            // Resizes a clone so the real element keeps its size; the clone keeps the element's
            // position.
            PieChart pie = (PieChart)inputElement.clone();
            pie.changeWidth(100.0);
            pie.changeHeight(100.0);
            paintElement(g, pie);
        }
        catch (CloneNotSupportedException ex)
        {
            LOG.error(ex.getMessage(), ex);
        }
    }
}
