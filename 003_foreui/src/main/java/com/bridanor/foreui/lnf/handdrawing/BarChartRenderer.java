package com.bridanor.foreui.lnf.handdrawing;

/**
 * Render the hand drawing style bar chart.
 * The code is reused from basic renderer
 * 
 */
public class BarChartRenderer extends com.bridanor.foreui.lnf.basic.BarChartRenderer {
	@Override
	protected String getLnfName() {
		// Reuses the basic bar chart, but with the hand-drawing look-and-feel name.
		return HandDrawingLnf.getName();
	}
}
