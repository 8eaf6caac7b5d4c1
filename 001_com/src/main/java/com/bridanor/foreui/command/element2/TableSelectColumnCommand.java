/*
 * Sets a table's selected column as an undoable command. mergeWith wraps any Integer parameter
 * into a new command for the selected root table, without checking whether it differs from the
 * current column. Execute saves the old column first so undo can put it back. Both refresh the
 * plot item and, when enabled, register with the undo manager.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class TableSelectColumnCommand extends SelectionCommand {

    private PlotItem table;
    private int column;
    /**
     * Filled by execute and read by undo, so an undo with no prior execute sets column 0.
     */
    private int previousColumn;

    public TableSelectColumnCommand() {
        this(null, -1);
    }

    public TableSelectColumnCommand(PlotItem table, int column) {
        this.table = table;
        this.column = column;
    }


    public Command mergeWith(List<PlotItem> selectedItems,
                             List<PlotItem> selectedElements, PlotItem rootElement,
                             Object parameter) {
        // The parameter is unboxed from Integer, so it must be non-null; no range check against
        // the table's columns happens here.
        if (checkSelection(selectedItems, selectedElements, rootElement))
            return new TableSelectColumnCommand(rootElement, (Integer) parameter);
        return null;
    }

    @Override
    public Object currentValue(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            return ((Table) rootElement.getElement()).getSelectedColumn();

        }
        return null;
    }

    @Override
    public void execute() {
        Table table = (Table) this.table.getElement();
        previousColumn = table.getSelectedColumn();
        table.setSelectedColumn(column);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.setSelectedColumn(previousColumn);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.select.column");
    }

}
