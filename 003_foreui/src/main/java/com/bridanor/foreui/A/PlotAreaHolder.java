/*
 * Keeps the single D value handed to its constructor and returns it unchanged from getPlotArea;
 * the field is set only there and has no setter.
 */
package com.bridanor.foreui.A;

import com.bridanor.foreui.widget.plot_area.D;

public class PlotAreaHolder extends O0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO {
	private D plotArea;
	
	public PlotAreaHolder(D plotArea) {
		super();
		this.plotArea=plotArea;
	}

	public D getPlotArea() {
		return plotArea;
	}
}
