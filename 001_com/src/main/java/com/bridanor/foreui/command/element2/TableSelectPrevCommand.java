/*
 * Moves a table's row selection one step back as an undoable command, mirroring the forward step.
 * mergeWith derives the new index from the current selection and the row count from
 * getTableStrings. It always builds a command once the selection check passes. Execute saves the
 * old index before applying the new one, and undo restores it, each refreshing the plot item and
 * registering with the undo manager when enabled.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class TableSelectPrevCommand extends SelectionCommand {

    private PlotItem table;
    private int index;
    private int previousIndex;

    public TableSelectPrevCommand() {
        this(null, -1);
    }

    public TableSelectPrevCommand(PlotItem table, int index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public Command mergeWith(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement, Object parameter) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            final Table table = (Table) rootElement.getElement();
            final int count = table.getTableStrings(null).size();
            final int selected = table.getSelectedIndex();
            // With a painted header, stepping back from index 1 goes to -1 instead of 0, skipping
            // index 0 as the forward step does.
            if (selected == 1 && table.isPaintHeader()) {
                return new TableSelectPrevCommand(rootElement, -1);
            } else if (selected >= 0) {
                return new TableSelectPrevCommand(rootElement, selected - 1);
            } else {
                return new TableSelectPrevCommand(rootElement, count - 1);
            }
        }
        return null;
    }

    @Override
    public Object currentValue(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement) {
        if (checkSelection(selectedItems, selectedElements, rootElement))
            return ((Table) rootElement.getElement()).getSelectedIndex();
        return null;
    }

    @Override
    public void execute() {
        Table table = (Table) this.table.getElement();
        previousIndex = table.getSelectedIndex();
        table.setSelectedIndex(index);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.setSelectedIndex(previousIndex);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.select.prev");
    }

}
