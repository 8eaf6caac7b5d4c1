/*
 * Paints a pie chart inside the element's rectangle. It first draws the background, with a border
 * only on the sides the element flags. It then draws one filled arc per value, each outlined in a
 * darker shade of its color, within the rectangle reduced by the chart margins. Slice angles are
 * integer shares of the value total, and the last slice takes whatever angle remains so the pie
 * always closes at 360 degrees. Nothing is drawn for an empty list or a zero total. Font, color
 * and paint are restored afterwards.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Style of PieChart.
 */
public class PieChartStyle extends BaseStyle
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
    public void paintElement(Graphics g, BaseElement element, PaintContext args)
    {
        Graphics2D g2 = (Graphics2D) g;

        // save some desktop info
        Paint paintSaved = g2.getPaint();

        PieChart pieChart = (PieChart) element;
        Rectangle rect = pieChart.getRect();
        Font fontSaved = g.getFont();
        Color colorSaved = g.getColor();

        // paint background and borders
        BgBdParams params = getBgBdParameters(element,
                                              MultiStateElement.STATE_NORMAL,
                                              null /* allow inheritance */,
                                              rect,
                                              false,
                                              false,
                                              false);

        // Each side uses the theme's border width when the element flags that side, and 0
        // otherwise. For example, flagging only north and south draws just the top and bottom
        // borders.
        params.borderLeft = (pieChart.isPaintBorderW()) ? params.borderWidth : 0;
        params.borderTop = (pieChart.isPaintBorderN()) ? params.borderWidth : 0;
        params.borderRight = (pieChart.isPaintBorderE()) ? params.borderWidth : 0;
        params.borderBottom = (pieChart.isPaintBorderS()) ? params.borderWidth : 0;
        drawBackgroundAndBorders(g, params);

        // draw pieces
        List chartPieValues = pieChart.getChartPieceValues();
        // number of pieces
        final int NUMBER = chartPieValues.size();
        // colors of pieces
        List chartPieColors = pieChart.getChartPieColors();
        // get margins around plot
        Insets margins = pieChart.getChartMargins();

        // calculate the total item value
        int itemTotal = 0;
        // The total is a plain int sum of the values, and each entry is cast to Integer.
        for (Iterator it = chartPieValues.iterator(); it.hasNext();) {
            final Object o = it.next();
            final Integer val = (Integer) o;
            itemTotal += val.intValue();
        }

        // With no pieces, or a zero total, nothing is drawn.
        if (NUMBER > 0 && itemTotal != 0) {
            int startAngle = 0;
            int angle = 0;
            // draw main area
            for (int i = 0; i < NUMBER; i++) {
                // Colors are read by the same index as values, so the color list needs at least as
                // many entries as there are values.
                final Color PIECE_COLOR = (Color) chartPieColors.get(i);
                g.setColor(PIECE_COLOR);
                // calculate angle of current piece
                angle = ((Integer) chartPieValues.get(i)).intValue() * 360 /
                        itemTotal;

                // Integer division drops fractions, and the last slice absorbs everything that was
                // lost. For example, seven equal values give 360 * 1 / 7 = 51 degrees each; the
                // first six cover 306, and the last gets 360 - 306 = 54.
                if (i == NUMBER - 1) {
                    // The last piece.
                    // All rest must be drawn.
                    angle = 360 - startAngle;
                }

                // draw filled area
                g.fillArc(rect.x + margins.left,
                          rect.y + margins.top,
                          rect.width - margins.left - margins.right,
                          rect.height - margins.top - margins.bottom,
                          startAngle,
                          angle);

                // draw border of current piece
                g.setColor(g.getColor().darker());
                // The outline uses the darker shade set just above. The color is reset at the top
                // of each iteration, so the shading does not compound from one slice to the next.
                g.drawArc(rect.x + margins.left,
                          rect.y + margins.top,
                          rect.width - margins.left - margins.right,
                          rect.height - margins.top - margins.bottom,
                          startAngle,
                          angle);

                // Angles follow AWT arc rules, starting at 0, which is three o'clock, and running
                // counter-clockwise. Each slice begins where the previous one ended.
                startAngle += angle;
            }
        }

        // restore initial desktop state
        g.setFont(fontSaved);
        g.setColor(colorSaved);
        g2.setPaint(paintSaved);
    }
}
