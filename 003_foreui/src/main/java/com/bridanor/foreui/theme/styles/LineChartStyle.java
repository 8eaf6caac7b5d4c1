/*
 * Draws a multi-series line chart. It first paints the background and per-side borders, then each
 * series as connected segments scaled from data coordinates into the element rectangle minus its
 * margins. Point lists and colors are read in parallel by index, so series i is drawn in color i.
 * The y axis is flipped so larger data values appear higher. The saved font, color and paint are
 * restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class LineChartStyle extends BaseStyle {
	private static final long serialVersionUID = 1L;

	@Override
	protected String getDependentTarget(String state) {
		return null;
	}

	//
	// drawing interface
	//
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext ctx) {
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		
		LineChart el = (LineChart)element;
		Rectangle rect = el.getRect();

		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		
		BgBdParams bgbdParams = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
		// Each side keeps the border width only when the element's matching side flag is set;
		// otherwise that side gets zero width.
		bgbdParams.borderLeft = el.isPaintBorderW() ? bgbdParams.borderWidth : 0;
		bgbdParams.borderTop = el.isPaintBorderN() ? bgbdParams.borderWidth : 0;
		bgbdParams.borderRight = el.isPaintBorderE() ? bgbdParams.borderWidth : 0;
		bgbdParams.borderBottom = el.isPaintBorderS() ? bgbdParams.borderWidth : 0;
		drawBackgroundAndBorders(g, bgbdParams);
		
		List<List<Point>> linePoints = el.getChartLinePoints();
		List<Color>  lineColors = el.getChartLineColors();
		Insets margins = el.getChartMargins();
		Insets innerBound = el.getChartBounds();
		// The chart bounds Insets serve as the data range: left/right are the x minimum and
		// maximum, top/bottom the y minimum and maximum.
		int minX = innerBound.left;
		int minY = innerBound.top;
		int maxX = innerBound.right;
		int maxY = innerBound.bottom;
		double x1, y1;
		int idx1, idx2;
		
		// The +1 treats the range as inclusive. For example, x from 0 to 99 is 100 units, and a
		// 200-wide rect with margins 10 and 10 gives xRate 180/100 = 1.8.
		double actualWidth = maxX - minX + 1;
		double actualHeight = maxY - minY + 1;
		double xRate = (rect.width - margins.left - margins.right) / actualWidth;
		double yRate = (rect.height - margins.top - margins.bottom) / actualHeight;
		int totalLines = linePoints.size();
		
		for (int i = 0; i < totalLines; i++) {
			// lineColors needs at least as many entries as linePoints, or List.get throws
			// IndexOutOfBoundsException.
			g.setColor(lineColors.get(i));
			List<Point> points = linePoints.get(i);
			idx2 = points.size();
			// Each adjacent pair of points makes one segment, so a series with fewer than two
			// points draws nothing.
			for (idx1 = 1; idx1 < idx2; ++idx1) {
				Point pt1, pt2;
				pt1 = points.get(idx1 - 1);
				pt2 = points.get(idx1);
				x1 = (pt1.x - minX) * xRate;
				y1 = (pt1.y - minY) * yRate;   
				int sx1 = rect.x + margins.left + (int)x1;
				// Flips y upward from the bottom margin. For example, rect.y 0, height 100, bottom
				// margin 10, yRate 0.8 and data offset 50 give 99 - 10 - 40 = 49.
				int sy1 = rect.y + rect.height - 1 - margins.bottom - (int)y1;
				x1 = (pt2.x - minX) * xRate;
				y1 = (pt2.y - minY) * yRate;   
				int sx2 = rect.x + margins.left + (int)x1;
				int sy2 = rect.y + rect.height - 1 - margins.bottom - (int)y1;
				// Segments go through the inherited drawLine together with the border parameters.
				drawLine(g2d, bgbdParams, sx1, sy1, sx2, sy2);
			}
		}

		// restore environment
		g.setFont(oldFont);
		g.setColor(oldColor);
		g2d.setPaint(oldPaint);
	}

}
