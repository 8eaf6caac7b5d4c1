/*
 * Uses the basic pie chart renderer under the hand-drawing look-and-feel name.
 */
package com.bridanor.foreui.lnf.handdrawing;

public class PieChartRenderer extends com.bridanor.foreui.lnf.basic.PieChartRenderer {
	@Override
    protected String getLnfName() {
		return HandDrawingLnf.getName();
    }
}
