/*
 * Moves a table's row selection one step forward as an undoable command. mergeWith computes the
 * next index from the current selection and the row count that getTableStrings reports. Execute
 * applies that index after saving the old one, and undo restores it. Both refresh the plot item
 * and, when enabled, register with the undo manager.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class TableSelectNextCommand extends SelectionCommand {

    private PlotItem table;
    private int index;
    private int previousIndex;

    public TableSelectNextCommand() {
        this(null, -1);
    }

    public TableSelectNextCommand(PlotItem table, int index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public Command mergeWith(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement, Object parameter) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            final Table table = (Table) rootElement.getElement();
            final int selected = table.getSelectedIndex();
            final int count = table.getTableStrings(null).size();
            // With a painted header and nothing selected the step lands on index 1, skipping index
            // 0; for count 5 that gives 1, while count 1 or 0 returns null.
            if (selected == -1 && table.isPaintHeader()) {
                if (count > 1)
                    return new TableSelectNextCommand(rootElement, 1);
            } else if (selected < count - 1)
                return new TableSelectNextCommand(rootElement, selected + 1);
            else
                return new TableSelectNextCommand(rootElement, -1);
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
        return resourceBundle.getString("command.table.select.next");
    }

}
