/*
 * Contract for a plot-area control that is refreshed with the current plot items and shown as a
 * Swing component.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Component;
import java.util.List;

public interface CategoryElement {
    String getTitle();

    /**
     * The controls shown answer from the items given to the last refresh, so call refresh first.
     */
    boolean isApplicable();

    boolean isEditable();

    void refresh(List<PlotItem> items, List<PlotItem> otherItems, PlotItem item);

    Component asComponent();

    void setUndoManager(UndoManager undoManager);
}
