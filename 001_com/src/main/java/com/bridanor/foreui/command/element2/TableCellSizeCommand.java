/*
 * Replaces a table's whole row-height and column-width maps with given ones as an undoable
 * command. The constructor snapshots the current maps. Execute fills the table from the new maps
 * and undo fills it back from the snapshots. Each one clears the table's maps first, pushes the
 * change through the plot item and, when enabled, registers this command with the undo manager.
 * Unlike its siblings it is never built from a selection, as mergeWith and currentValue return
 * null.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableCellSizeCommand extends SelectionCommand {

    private PlotItem table;

    /**
     * Target sizes keyed by row or column index, held as given; execute copies their entries into
     * the table's own maps.
     */
    private Map<Integer, Integer> rowHeights;
    private Map<Integer, Integer> columnWidths;

    /**
     * Copies taken in the constructor, so undo restores the sizes as they were when the command
     * was made, not when execute ran.
     */
    private Map<Integer, Integer> previousRowHeights;
    private Map<Integer, Integer> previousColumnWidths;

    public TableCellSizeCommand(PlotItem table, Map<Integer, Integer> rowHeights, Map<Integer, Integer> columnWidths) {
        this.table = table;
        this.rowHeights = rowHeights;
        this.columnWidths = columnWidths;

        Table t = (Table) table.getElement();

        previousRowHeights = new HashMap<>();
        previousRowHeights.putAll(t.getRowHeightMap());

        previousColumnWidths = new HashMap<>();
        previousColumnWidths.putAll(t.getColumnWidthMap());
    }

    public Command mergeWith(List<PlotItem> selectedItems,
                             List<PlotItem> selectedElements,PlotItem selectedElement,
                             Object param) {
        return null;
    }

    @Override
    public Object currentValue(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement) {
        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.cell.size");
    }

    @Override
    public void execute() {
        Table table = (Table) this.table.getElement();
        // Clearing first makes indexes absent from the new map lose their old size instead of
        // keeping it.
        table.getRowHeightMap().clear();
        table.getRowHeightMap().putAll(rowHeights);
        table.getColumnWidthMap().clear();
        table.getColumnWidthMap().putAll(columnWidths);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.getRowHeightMap().clear();
        table.getRowHeightMap().putAll(previousRowHeights);

        table.getColumnWidthMap().clear();
        table.getColumnWidthMap().putAll(previousColumnWidths);

        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

}
