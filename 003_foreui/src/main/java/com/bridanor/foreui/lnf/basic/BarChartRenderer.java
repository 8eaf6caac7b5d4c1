/*
 * Draws a bar chart element as filled, outlined rectangles, one per value, and then draws optional
 * one-pixel lines along any of its four edges. paintElement reads the values, colours, maximum
 * value and margins from the BarChart. It picks one of four growth directions from
 * getBaseDirection and scales each value by the ratio of available pixels to the maximum. The
 * stroke, colour and font on the Graphics are saved first and put back at the end, so callers get
 * the context back unchanged. paintThumb reuses paintElement on a resized clone, so the thumbnail
 * follows the same layout.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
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

public class BarChartRenderer extends BaseRenderer {

    /**
     * Look-and-feel name passed to BaseLnf when the border stroke is set; this class supplies
     * null, and a subclass can return its own name.
     */
    protected String getLnfName() {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        BarChart ele = (BarChart) e;
        int x = (int) e.getX();
        int y = (int) e.getY();
        int w = (int) e.getWidth();
        int h = (int) e.getHeight();

        // Sets the border thickness as the stroke for this look-and-feel name; the returned stroke
        // is put back at the end of the method.
        Stroke oldStroke = BaseLnf.setStroke(getLnfName(), g, ele.getBorderThickness());

        Color oldColor = g.getColor();

        Font oldFont = g.getFont();

        // Values and colours are read by the same index, so the colour list needs at least as many
        // entries as there are values.
        List<Integer> vlist = ele.getChartBarValues();
        int maxVal = ele.getMaxValue();
        int count = vlist.size();
        List<Color> colorList = ele.getChartBarColors();
        Insets margins = ele.getChartMargins();

        // With no values, no bars are drawn and the divisions by count below never run; the
        // borders are still painted.
        if (count > 0) {
            switch (ele.getBaseDirection()) {
                case 0: {
                    // vertical bars growing up from the bottom edge
                    int cx = w - margins.left - margins.right;
                    // Only the top margin is taken from the height, so bars reach down to the
                    // bottom edge. Example: h 100 with top margin 20 and maxVal 40 gives 80
                    // pixels, which is 2.0 pixels per unit.
                    int cy = h - margins.top;
                    // Integer division: 180 pixels across 4 values gives 45-pixel bars, and any
                    // remainder stays empty at the right.
                    int barwidth = cx / count;
                    double pixelsPerUnit = ((double) cy) / ((double) maxVal);
                    int bx = x + margins.left;
                    for (int i = 0; i < count; i++) {
                        int barh = (int) (vlist.get(i) * pixelsPerUnit);
                        g.setColor(colorList.get(i));
                        // Bars stand on the row one pixel above y + h; a value of 15 at 2.0 pixels
                        // per unit gives a 30-pixel bar whose top is at y + h - 31.
                        g.fillRect(bx, y + h - 1 - barh, barwidth, barh);
                        // The outline uses a darker shade of the bar colour and is drawn over the
                        // fill.
                        g.setColor(colorList.get(i).darker());
                        g.drawRect(bx, y + h - 1 - barh, barwidth, barh);
                        bx += barwidth;
                    }
                }
                break;
                case 1: {
                    // horizontal bars growing right from the left edge
                    int cx = w - margins.right;
                    // Rows share the height between the top and bottom margins; for example 100 -
                    // 10 - 10 over 4 values gives 20-pixel rows.
                    int barheight = (h - margins.top - margins.bottom) / count;
                    double pixelsPerUnit = ((double) cx) / ((double) maxVal);
                    int by = y + margins.top;
                    for (int i = 0; i < count; i++) {
                        int barw = (int) (vlist.get(i) * pixelsPerUnit);
                        g.setColor(colorList.get(i));
                        g.fillRect(x, by, barw, barheight);
                        g.setColor(colorList.get(i).darker());
                        g.drawRect(x, by, barw, barheight);
                        by += barheight;
                    }
                }
                break;
                case 2: {
                    // vertical bars growing down from the top edge
                    int cx = w - margins.left - margins.right;
                    // Mirrors case 0, but bars hang down from y, so only the bottom margin is
                    // taken from the height.
                    int cy = h - margins.bottom;
                    int barwidth = cx / count;
                    double pixelsPerUnit = ((double) cy) / ((double) maxVal);
                    int bx = x + margins.left;
                    for (int i = 0; i < count; i++) {
                        int barh = (int) (vlist.get(i) * pixelsPerUnit);
                        g.setColor(colorList.get(i));
                        g.fillRect(bx, y, barwidth, barh);
                        g.setColor(colorList.get(i).darker());
                        g.drawRect(bx, y, barwidth, barh);
                        bx += barwidth;
                    }
                }
                break;
                case 3: {
                    // horizontal bars growing left from the right edge
                    int cx = w - margins.left;
                    int barheight = (h - margins.top - margins.bottom) / count;
                    double pixelsPerUnit = ((double) cx) / ((double) maxVal);
                    int by = y + margins.top;
                    for (int i = 0; i < count; i++) {
                        int barw = (int) (vlist.get(i) * pixelsPerUnit);
                        g.setColor(colorList.get(i));
                        g.fillRect(x + w - 1 - barw, by, barw, barheight);
                        g.setColor(colorList.get(i).darker());
                        g.drawRect(x + w - 1 - barw, by, barw, barheight);
                        by += barheight;
                    }
                }
                break;
                default:
                    break;
            }
        }

        // Each enabled side is a single line along that edge, drawn after the bars so it lies on
        // top of them.
        if (ele.isPaintBorderN()) {
            g.setColor(ele.getBorderColor());
            g.drawLine(x, y, (x + w - 1), (y));
        }

        if (ele.isPaintBorderS()) {
            g.setColor(ele.getBorderColor());
            g.drawLine(x, (y + h - 1), (x + w - 1), (y + h - 1));
        }

        if (ele.isPaintBorderE()) {
            g.setColor(ele.getBorderColor());
            g.drawLine(x + w - 1, y, (x + w - 1), (y + h - 1));
        }

        if (ele.isPaintBorderW()) {
            g.setColor(ele.getBorderColor());
            g.drawLine(x, y, x, (y + h - 1));
        }

        g.setColor(oldColor);
        ((Graphics2D) g).setStroke(oldStroke);
        g.setFont(oldFont);
    }

    @Override
    public Dimension getThumbSize(BaseElement ele) {
        return new Dimension(100, 100);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement ele) {
        try {
            // Resizing the clone to 100 by 100 leaves ele's own size alone and matches
            // getThumbSize.
            BarChart bar = (BarChart) ele.clone();
            bar.changeWidth(100);
            bar.changeHeight(100);
            paintElement(g, bar);
        } catch (CloneNotSupportedException ex) {
            // If the element cannot be cloned, the exception is logged and no thumbnail is drawn.
            LOG.error(ex.getMessage(), ex);
        }
    }
}
