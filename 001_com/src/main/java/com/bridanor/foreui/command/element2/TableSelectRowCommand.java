/*
 * Sets a table's selected row as an undoable command, using the same selected index that the next
 * and previous commands move. mergeWith wraps any Integer parameter into a command without
 * comparing it to the current row. Execute saves the old index before setting the new one, and
 * undo restores it. Both refresh the plot item and, when enabled, register with the undo manager.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class TableSelectRowCommand extends SelectionCommand {

    private PlotItem table;
    private int row;
    /**
     * Set by execute and read by undo; before any execute it is 0.
     */
    private int previousRow;

    public TableSelectRowCommand() {
        this(null, -1);
    }

    public TableSelectRowCommand(PlotItem table, int row) {
        this.table = table;
        this.row = row;
    }


    public Command mergeWith(List<PlotItem> selectedItems,
                             List<PlotItem> selectedElements, PlotItem rootElement,
                             Object parameter) {
        // The parameter must be a non-null Integer; its value is passed on without a check against
        // the row count.
        if (checkSelection(selectedItems, selectedElements, rootElement))
            return new TableSelectRowCommand(rootElement, (Integer) parameter);
        return null;
    }

    @Override
    public Object currentValue(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            return ((Table) rootElement.getElement()).getSelectedIndex();

        }
        return null;
    }

    @Override
    public void execute() {
        Table table = (Table) this.table.getElement();
        previousRow = table.getSelectedIndex();
        table.setSelectedIndex(row);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.setSelectedIndex(previousRow);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.select.row");
    }

}
