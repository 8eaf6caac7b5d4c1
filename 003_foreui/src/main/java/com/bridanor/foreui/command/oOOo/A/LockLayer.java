/*
 * Builds and runs an undoable change to the locked flag on the elements of the selected plots. The
 * value-taking o00000 clones each selected plot's element twice. It keeps one clone unchanged as
 * the old state and sets the flag on the other, then returns a new LockLayer over a copy of the
 * selection, or null when nothing changes. new__3 reports the current plot's lock state, and the
 * boolean o00000 decides whether the command is offered.
 */
package com.bridanor.foreui.command.oOOo.A;

import com.bridanor.foreui.A.M;
import com.bridanor.foreui.command.E;
import com.bridanor.foreui.command.oOOo.B_2;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.ArrayList;
import java.util.List;

public class LockLayer extends B_2 implements com.bridanor.foreui.widget.plot_area.super_.supersuper {

    public LockLayer() {
        this(new ArrayList<com.bridanor.foreui.widget.plot_area.B>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public LockLayer(List<com.bridanor.foreui.widget.plot_area.B> plots, List<BaseElement> oldElements, List<BaseElement> newElements) {
        super(plots, oldElements, newElements);
    }

    @Override
    public E o00000(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot, Object value) {
        // value must be a non-null Boolean: null fails when unboxed and any other type fails at
        // the cast.
        boolean isLocked = (Boolean) value;
        boolean valueChanged = false;
        // A separate list, so the returned command keeps the selection as it stands now even if
        // selectedPlots changes later.
        List<com.bridanor.foreui.widget.plot_area.B> cloneList = new ArrayList<com.bridanor.foreui.widget.plot_area.B>();
        cloneList.addAll(selectedPlots);
        List<BaseElement> oldElements = new ArrayList<BaseElement>();
        List<BaseElement> newElements = new ArrayList<BaseElement>();
        try {
            // Both lists get one entry per plot, in the same order, whether or not that plot
            // changes. For example, three selected plots with two already locked and value true
            // give three entries each, one flipped element and valueChanged true; if all three
            // were already locked, null is returned.
            for (com.bridanor.foreui.widget.plot_area.B plot : selectedPlots) {
                oldElements.add(plot.ØO0000().clone());
                BaseElement newElement = (BaseElement) plot.ØO0000().clone();
                if (newElement.isLocked() != isLocked) {
                    valueChanged = true;
                    newElement.setLocked(isLocked);
                }
                newElements.add(newElement);
            }
        } catch (Exception ex) {
            Õ00000.error(ex.getMessage(), ex);
        }
        if (!valueChanged) {
            return null;
        }
        return new LockLayer(cloneList, oldElements, newElements);
    }

    @Override
    public String õ00000() {
        return "layer";
    }

    @Override
    public Object new__3(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot) {
        if (currentPlot == null) {
            return false;
        }
        return currentPlot.ôO0000().isLocked();
    }

    @Override
    public boolean o00000(List<com.bridanor.foreui.widget.plot_area.B> plots,
            List<com.bridanor.foreui.widget.plot_area.B> selectedPlots,
            com.bridanor.foreui.widget.plot_area.B currentPlot) {
        // Offered only with a non-empty selection and a current plot whose element is not
        // embedded.
        if (selectedPlots == null || selectedPlots.size() <= 0 || currentPlot == null || currentPlot.ØO0000().isEmbeddedElement()) {
            return false;
        }
        return true;
    }

    @Override
    public String Ø00000() {
        return ô00000.getString("command.location.lock");
    }

    @Override
    public void Ô00000() {
        super.Ô00000();
        if (if__2()) {
            new__2().super__3(new M());
        }
    }

    @Override
    public void Ó00000() {
        super.Ó00000();
        if (if__2()) {
            new__2().super__3(new M());
        }
    }
}
