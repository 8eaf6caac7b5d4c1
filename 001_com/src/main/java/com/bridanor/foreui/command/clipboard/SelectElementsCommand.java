/*
 * Replaces the plot area's selection with newSelection on execute and with previousSelection on
 * undo. Each item is selected either as an embedded element or as a top-level item. The command
 * reports itself as not undoable and pushes only a spacer marker.
 */
package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * A command that selects or deselects a group of elements in plotArea.
 */
public class SelectElementsCommand extends AbstractCommand {
    private PlotEditPane plotArea;
    private List<PlotItem> previousSelection;
    private List<PlotItem> newSelection;

    public SelectElementsCommand(PlotEditPane plotArea, List<PlotItem> previousSelection, List<PlotItem> selectedItems) {
        this.plotArea = plotArea;
        this.previousSelection = previousSelection;
        this.newSelection = selectedItems;
    }

    // Command:------------------------------------------------------
    @Override
    public String getDescription() {
        return resourceBundle.getString("command.edit.select");
    }

    @Override
    public void execute() {
        // Clearing first makes the result exactly newSelection. For example, an old selection of A
        // and B with a new selection of C leaves only C selected.
        this.plotArea.clearSelection();
        for(PlotItem item:newSelection){
            // Embedded items are selected by their element inside the container, and other items
            // by the plot item itself.
            if(item.isEmbedded()) {
                this.plotArea.selectEmbeddedElement(item.getElement());
            }
            else{
                this.plotArea.selectElement(item);
            }
        }
        if(isEnabled()){
            getUndoManager().addCommand(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        this.plotArea.clearSelection();
        for(PlotItem item:previousSelection){
            if(item.isEmbedded()) {
                this.plotArea.selectEmbeddedElement(item.getElement());
            }
            else{
                this.plotArea.selectElement(item);
            }
        }
        if(isEnabled()){
            getUndoManager().addCommand(new TreeSpacer());
        }
    }

    /**
     * Reports false, although undo restores previousSelection when it is called.
     */
    @Override
    public boolean isUndoable(){
        return false;
    }
}
