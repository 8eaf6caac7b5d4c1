/*
 * Changes a table's select mode as an undoable command. mergeWith creates a command only for a
 * mode that differs from the table's current one. Execute records the old mode before writing the
 * new one, and undo writes the old mode back. Each refreshes the plot item and, when enabled,
 * registers with the undo manager.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class TableSelectModeCommand extends SelectionCommand {

    private PlotItem table;
    private int selectMode;
    private int previousSelectMode;

    /**
     * This instance has no table and mode -1; it serves mergeWith and currentValue, while execute
     * and undo would dereference null.
     */
    public TableSelectModeCommand() {
        this(null, -1);
    }

    public TableSelectModeCommand(PlotItem table, int selectMode) {
        this.table = table;
        this.selectMode = selectMode;
    }

    @Override
    public Command mergeWith(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement, Object parameter) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            final Integer param = (Integer) parameter;
            final Table table = (Table) rootElement.getElement();
            // The Integer is unboxed for this comparison, so a null parameter throws; a mode equal
            // to the current one returns null and no command is made.
            if (param != table.getSelectMode())
                return new TableSelectModeCommand(rootElement, param);
        }
        return null;
    }

    @Override
    public Object currentValue(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            return ((Table) rootElement.getElement()).getSelectMode();

        }
        return null;
    }

    @Override
    public void execute() {
        Table table = (Table) this.table.getElement();
        // Read before the write so undo can return to it; an undo before any execute sets mode 0.
        previousSelectMode = table.getSelectMode();
        table.setSelectMode(selectMode);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.setSelectMode(previousSelectMode);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.select.mode");
    }

}
