/*
 * Fills a pie chart slice by slice inside the element box less its margins, outlining each slice
 * in a darker shade of its colour. It then draws any border sides that are switched on. Slice i
 * uses colour i, so the colour list needs an entry for each value. Nothing is filled when there
 * are no values or when they sum to zero. paintThumb paints a 100 by 100 clone, and colour, stroke
 * and font are restored at the end.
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

public class PieChartRenderer extends BaseRenderer {
    /**
     * Returns null here, and the value is passed to BaseLnf.setStroke. A subclass can override it.
     */
    protected String getLnfName() {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        PieChart ele = (PieChart) element;
        int x = (int) ele.getX(), y = (int) ele.getY(), w = (int) ele.getWidth(), h = (int) ele.getHeight();
        Stroke savedStroke = BaseLnf.setStroke(getLnfName(), g, ele.getBorderThickness());
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        //<editor-fold defaultstate="collapsed" desc="Paint Pie Chart">/*region Paint Pie Chart*/
        List<Integer> pieceValues = ele.getChartPieceValues();
        int pieceCount = pieceValues.size();
        List<Color> pieceColors = ele.getChartPieColors();
        Insets chartMargins = ele.getChartMargins();

        int pieceValueSum = 0;
        for (int i : pieceValues) {
            pieceValueSum += i;
        }

        // Angles follow Graphics.fillArc: 0 is the three o'clock position, and positive angles
        // turn counter-clockwise.
        int startAngle = 0;
        if (pieceCount > 0 && pieceValueSum != 0) {
            for (int i = 0; i < pieceCount; i++) {
                Color iColor = pieceColors.get(i);
                g.setColor(iColor);

                // Integer division truncates, so the last slice takes whatever is left to close
                // the circle. For example, values 2, 2 and 3 give 102, 102 and 156 degrees, rather
                // than 154 for the last slice.
                int iAngle = pieceValues.get(i) * 360 / pieceValueSum;
                if (i == pieceCount - 1) {
                    iAngle = 360 - startAngle;
                }

                g.fillArc(x + chartMargins.left, y + chartMargins.top, w - chartMargins.left - chartMargins.right, h - chartMargins.top - chartMargins.bottom, startAngle, iAngle);

                // Darkening the colour just set gives the outline colour for this slice only; the
                // next slice sets its own colour.
                g.setColor(g.getColor().darker());
                g.drawArc(x + chartMargins.left, y + chartMargins.top, w - chartMargins.left - chartMargins.right, h - chartMargins.top - chartMargins.bottom, startAngle, iAngle);

                startAngle += iAngle;
            }
        }
        //</editor-fold>/*endregion*/

        if (ele.isPaintBorderN()) {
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
            PieChart thumbElement = (PieChart) element.clone();
            thumbElement.changeWidth(100);
            thumbElement.changeHeight(100);
            paintElement(g, thumbElement);
        } catch (CloneNotSupportedException ex) {
            LOG.error(ex.getMessage(), ex);
        }
    }
}
