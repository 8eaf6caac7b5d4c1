/*
 * Paints a bar chart element by drawing its background and borders, then one filled, bordered
 * rectangle for each value. Each bar is scaled against the chart's max value and laid out along
 * the base direction: 0 grows up, 1 grows right, 2 grows down and 3 grows left. Each bar starts
 * from a copy of the chart's normal-state background and border parameters, with the bar's own
 * colour, a darker border and full opacity. The Graphics font, colour and paint are saved first
 * and restored after drawing.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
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
import java.util.List;

/**
 * 条形图样式
 * 
 */
public class BarChartStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getDependentTarget(String param) {
		return null;
	}

	@Override
	public void paintElement(Graphics g, BaseElement element,
			PaintContext paintContext) {
		Graphics2D g2 = (Graphics2D) g;
		// save the paint
		Paint oldPaint = g2.getPaint();
		BarChart barChart = (BarChart) element;
		Rectangle rect = barChart.getRect();

		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		
		// Only the normal state is used, so the chart looks the same whatever state it is in.
		BgBdParams bgBdParams = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect,
				false, false, false);
		// A side gets the full border width only if the chart enables that side; a disabled side
		// gets 0 and no border is drawn there.
		bgBdParams.borderLeft = barChart.isPaintBorderW() ? bgBdParams.borderWidth : 0;
		bgBdParams.borderTop = barChart.isPaintBorderN() ? bgBdParams.borderWidth : 0;
		bgBdParams.borderRight = barChart.isPaintBorderE() ? bgBdParams.borderWidth : 0;
		bgBdParams.borderBottom = barChart.isPaintBorderS() ? bgBdParams.borderWidth : 0;
		
		drawBackgroundAndBorders(g, bgBdParams);
		List<Integer> barValues = barChart.getChartBarValues();
		int maxValue = barChart.getMaxValue();
		// With no values the switch is skipped and only the background and borders appear. Bar
		// colours are read by the same index, so there must be at least as many colours as values.
		int size = barValues.size();
		List<Color> barColors = barChart.getChartBarColors();
		
		Insets margins = barChart.getChartMargins();
		
		if (size > 0) {
			switch (barChart.getBaseDirection()) {
			case 0: {//方向：↑
				int totalBarWidth = rect.width - margins.left - margins.right;
				int totalBarHeight = rect.height - margins.top;
				// Integer division leaves the remainder unused at the far end; for example, 180 px
				// across 7 bars gives 25 px each, and 5 px stay empty.
				int singleBarWidth = totalBarWidth / size;
				// This is pixels per value unit, so a value equal to maxValue fills the whole
				// height. For example, a height of 100 and maxValue 50 give 2.0, so a value of 25
				// makes a 50 px bar.
				double sizeOfValue = (double) totalBarHeight / (double) maxValue;
				int startX = rect.x + margins.left;
				
				for (int i = 0; i < size; i++) {
					int barHeight = (int) ((double) barValues.get(i) * sizeOfValue);
					
					BgBdParams bp = new BgBdParams();
					bp.copyFrom(bgBdParams);
					// Bars always get a border on all four sides, even on sides the chart itself
					// turns off.
					bp.borderLeft = bp.borderTop = bp.borderRight = bp.borderBottom = bgBdParams.borderWidth;
					bp.bgOpacity = 255;
					bp.bgColor = barColors.get(i);
					bp.borderColor = barColors.get(i).darker();
					// The bar is anchored to the bottom edge: its top is the bottom row (y +
					// height - 1) minus the bar height.
					bp.bounds = new Rectangle(startX,
							rect.y + rect.height - 1 - barHeight, singleBarWidth,
							barHeight);
					drawBackgroundAndBorders(g, bp);
					startX += singleBarWidth;
				}
				
				break;
			}
			case 1: {//方向：→
				// Here the bars grow sideways, so the value scale uses width and the bars share
				// the height.
				int totalBarWidth = rect.width - margins.right;
				int totalBarHeight = rect.height - margins.top - margins.bottom;
				int singleBarHeight = totalBarHeight / size;
				double sizeOfValue = (double) totalBarWidth / maxValue;
				int startY = rect.y + margins.top;
				for (int i = 0; i < size; i++) {
					int barWidth = (int) ((double) barValues.get(i) * sizeOfValue);
					
					BgBdParams bp = new BgBdParams();
					bp.copyFrom(bgBdParams);
					bp.borderLeft = bp.borderTop = bp.borderRight = bp.borderBottom = bgBdParams.borderWidth;
					bp.bgOpacity = 255;
					bp.bgColor = barColors.get(i);
					bp.borderColor = barColors.get(i).darker();
					// Horizontal bars start at the left edge plus the border width, not the left
					// margin.
					bp.bounds = new Rectangle(rect.x + bp.borderWidth,
							startY, barWidth, singleBarHeight);
					drawBackgroundAndBorders(g, bp);
					startY += singleBarHeight;
				}
				break;
			}
			case 2: {//方向：↓
				int totalBarWidth = rect.width - margins.left - margins.right;
				int totalBarHeight = rect.height - margins.bottom;
				int singleBarWidth = totalBarWidth / size;
				double sizeOfValue = (double) totalBarHeight / (double) maxValue;
				int startX = rect.x + margins.left;
				
				for (int i = 0; i < size; i++) {
					int barHeight = (int) ((double) barValues.get(i) * sizeOfValue);
					
					BgBdParams bp = new BgBdParams();
					bp.copyFrom(bgBdParams);
					bp.borderLeft = bp.borderTop = bp.borderRight = bp.borderBottom = bgBdParams.borderWidth;
					bp.bgOpacity = 255;
					bp.bgColor = barColors.get(i);
					bp.borderColor = barColors.get(i).darker();
					// Downward bars hang from the top edge plus the border width, so the top
					// margin only reduces the usable height.
					bp.bounds = new Rectangle(startX, rect.y + bp.borderWidth,
							singleBarWidth, barHeight);
					drawBackgroundAndBorders(g, bp);
					startX += singleBarWidth;
				}
				
				break;
			}
			case 3: {//方向：←
				int totalBarWidth = rect.width - margins.left;
				int totalBarHeight = rect.height - margins.top - margins.bottom;
				int singleBarHeight = totalBarHeight / size;
				double sizeOfValue = (double) totalBarWidth / (double) maxValue;
				int startY = rect.y + margins.top;
				for (int i = 0; i < size; i++) {
					int barWidth = (int) ((double) barValues.get(i) * sizeOfValue);
					
					BgBdParams bp = new BgBdParams();
					bp.copyFrom(bgBdParams);
					bp.borderLeft = bp.borderTop = bp.borderRight = bp.borderBottom = bgBdParams.borderWidth;
					bp.bgOpacity = 255;
					bp.bgColor = barColors.get(i);
					bp.borderColor = barColors.get(i).darker();
					// Leftward bars are anchored to the right edge, whose last pixel is x + width
					// - 1.
					bp.bounds = new Rectangle(rect.x + rect.width - 1 - barWidth,
							startY, barWidth, singleBarHeight);
					drawBackgroundAndBorders(g, bp);
					startY += singleBarHeight;
				}
			}
			default: {
				break;
			}
			}
		}
	
		// reset the origin font
		g.setFont(oldFont);
		g.setColor(oldColor);

		// reset the origin paint
		g2.setPaint(oldPaint);
	}

}
