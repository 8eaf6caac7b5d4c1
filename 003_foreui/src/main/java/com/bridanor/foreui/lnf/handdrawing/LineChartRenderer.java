/*
 * Reuses the basic line chart renderer under the hand-drawing look-and-feel name.
 */
package com.bridanor.foreui.lnf.handdrawing;

public class LineChartRenderer extends com.bridanor.foreui.lnf.basic.LineChartRenderer {

	@Override
	protected String getLnfName() {
		return HandDrawingLnf.getName();
	}
}
