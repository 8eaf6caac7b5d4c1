/*
 * Records adding a set of plots, and optionally behavior entities, to plotArea so the addition can
 * be applied and reversed. Ô00000 sets the owner of each added plot's two objects to
 * plotArea.ÒO0000(), appends the element to that owner's elements and appends the plot to plots.
 * plots is the caller's list, stored without copying, so the caller sees every change. Ó00000
 * reverses these steps and passes the earlier selected plots back to plotArea.Õ00000.
 */
package com.bridanor.foreui.command.oOOo.O00O;

import com.bridanor.foreui.A.J;
import com.bridanor.foreui.A.K;
import com.bridanor.foreui.A.int_;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.B;
import com.bridanor.foreui.command.oOOO;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.D;

import java.util.ArrayList;
import java.util.List;

public class AddElements extends B implements oOOO {

    private D plotArea;
    private List<com.bridanor.foreui.widget.plot_area.B> plots;
    private List<com.bridanor.foreui.widget.plot_area.B> previousPlots;
    private com.bridanor.foreui.widget.plot_area.B previousPlot;
    private List<com.bridanor.foreui.widget.plot_area.B> addedPlots;
    private List<BaseEntity> entities;

    public AddElements(D plotArea, List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> previousPlots,
            com.bridanor.foreui.widget.plot_area.B previousPlot,
            List<com.bridanor.foreui.widget.plot_area.B> addedPlots, List<BaseEntity> entities) {
        this.plotArea = plotArea;
        this.plots = plots;
        this.previousPlots = previousPlots;
        this.previousPlot = previousPlot;
        this.addedPlots = addedPlots;
        this.entities = entities;
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.edit.new");
    }

    @Override
    public void Ô00000() {
        plotArea.ÒÓ0000();
        // Each run appends without checking, so running it twice in a row, or listing a plot twice
        // in addedPlots, adds that plot twice.
        for (com.bridanor.foreui.widget.plot_area.B plot : addedPlots) {
            plot.ØO0000().setOwnerPlot(plotArea.ÒO0000());
            plot.ôO0000().setOwnerPlot(plotArea.ÒO0000());
            plotArea.ÒO0000().getElements().add(plot.ØO0000());
            plots.add(plot);
            plotArea.Õ00000(plot);
        }
        // With null entities only the plots are added; the OÒ0000 call and the main-frame call
        // also run only when entities exist.
        if (entities != null) {
            plotArea.ÒO0000().getBehaviorRoot().getChildEntities().addAll(entities);
            plotArea.OÒ0000();
            MainApp.mainFrame.Öo0000().o00000().o00000(plotArea);
        }
        // Ó00000 ends with the same five calls, in the same order.
        if (if__2()) {
            new__2().super__3(new J());
            new__2().super__3(new K(this));
            new__2().super__3(new com.bridanor.foreui.A.M());
            new__2().super__3(new int_());
            new__2().super__3(new com.bridanor.foreui.A.Object(plotArea));
        }
    }

    @Override
    public void Ó00000() {
        plotArea.ÒÓ0000();
        // List.remove drops only the first matching entry and does nothing if the plot is already
        // gone, and removeAll below behaves the same way for entities.
        for (com.bridanor.foreui.widget.plot_area.B plot : addedPlots) {
            plot.ØO0000().setOwnerPlot(null);
            plot.ôO0000().setOwnerPlot(null);
            plotArea.ÒO0000().getElements().remove(plot.ØO0000());
            plots.remove(plot);
        }
        if (entities != null) {
            plotArea.ÒO0000().getBehaviorRoot().getChildEntities().removeAll(entities);
            plotArea.OÒ0000();
            MainApp.mainFrame.Öo0000().o00000().o00000(plotArea);
        }

        // restore the plots that were selected before the elements were added
        for (com.bridanor.foreui.widget.plot_area.B plot : previousPlots) {
            plotArea.Õ00000(plot);
        }
        // previousPlot is optional and, when present, is passed after every plot of previousPlots.
        if (previousPlot != null) {
            plotArea.Õ00000(previousPlot);
        }

        if (if__2()) {
            new__2().super__3(new J());
            new__2().super__3(new K(this));
            new__2().super__3(new com.bridanor.foreui.A.M());
            new__2().super__3(new int_());
            new__2().super__3(new com.bridanor.foreui.A.Object(plotArea));
        }
    }

    @Override
    public List<BaseElement> ô00000() {
        // Returns the elements of the plots selected before the addition, not those of the added
        // plots, in a list sized to previousPlots up front.
        List<BaseElement> elements = new ArrayList<BaseElement>(previousPlots.size());
        for (com.bridanor.foreui.widget.plot_area.B plot : previousPlots) {
            elements.add(plot.ØO0000());
        }
        return elements;
    }
}
