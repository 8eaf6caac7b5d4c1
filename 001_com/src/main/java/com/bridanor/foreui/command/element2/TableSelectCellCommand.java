/*
 * Selects one table cell, row index and column together, as an undoable command. The selection
 * travels as a Dimension whose width is the column and height the row index, both in currentValue
 * and in the parameter mergeWith reads. Execute saves both old values before setting the new ones,
 * and undo restores them. Each refreshes the plot item and, when enabled, registers with the undo
 * manager.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Dimension;
import java.util.List;

public class TableSelectCellCommand extends SelectionCommand {

    private PlotItem table;
    private int index;
    private int previousIndex;
    private int column;
    private int previousColumn;

    /**
     * Uses -1 for row and column and has no table, so this instance only serves mergeWith and
     * currentValue.
     */
    public TableSelectCellCommand() {
        this(null, -1, -1);
    }

    public TableSelectCellCommand(PlotItem table, int index, int column) {
        this.table = table;
        this.index = index;
        this.column = column;
    }


    public Command mergeWith(List<PlotItem> selectedItems,
                             List<PlotItem> selectedElements, PlotItem rootElement,
                             Object parameter) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            // For example, Dimension(2, 5) selects row index 5 in column 2; unlike the flag
            // commands, a command is built even when that cell is already selected.
            Dimension d = (Dimension) parameter;
            return new TableSelectCellCommand(rootElement, d.height, d.width);
        }
        return null;
    }

    @Override
    public Object currentValue(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement) {
        if (checkSelection(selectedItems, selectedElements, rootElement))
            return new Dimension(((Table) rootElement.getElement()).getSelectedColumn(),
                    ((Table) rootElement.getElement()).getSelectedIndex());
        return null;
    }

    @Override
    public void execute() {
        Table table = (Table) this.table.getElement();
        previousIndex = table.getSelectedIndex();
        previousColumn = table.getSelectedColumn();
        table.setSelectedIndex(index);
        table.setSelectedColumn(column);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.setSelectedIndex(previousIndex);
        table.setSelectedColumn(previousColumn);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.select.cell");
    }

}
