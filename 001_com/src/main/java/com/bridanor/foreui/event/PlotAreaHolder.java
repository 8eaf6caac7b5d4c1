/*
 * Tree node wrapping a PlotEditPane given at construction; getPlotArea returns that same pane
 * reference.
 */
package com.bridanor.foreui.event;

import com.bridanor.foreui.widget.plot_area.PlotEditPane;

public class PlotAreaHolder extends TreeNode2 {
    private PlotEditPane plotArea;

    public PlotAreaHolder(PlotEditPane plotArea) {
        this.plotArea = plotArea;
    }

    public PlotEditPane getPlotArea() {
        return plotArea;
    }
}
