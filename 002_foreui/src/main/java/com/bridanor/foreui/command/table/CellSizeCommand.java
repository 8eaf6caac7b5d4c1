package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Changes table rows heights and column widths.
 */
public class CellSizeCommand extends TableCommand {

    private ElementProxy proxy;
    private Map<Integer, Integer> rowHeights;
    private Map<Integer, Integer> columnWidths;
    private Map<Integer, Integer> oldRowHeights;
    private Map<Integer, Integer> oldColumnWidths;
    
    /**
     * Changes row heights and column widths on the given table under proxy.
     * Old values are recorded during construction.
     * @param proxy table element
     * @param rowHeights new row heights parameters
     * @param columnWidths new column widths parameters
     */
    public CellSizeCommand(ElementProxy proxy, Map<Integer, Integer> rowHeights, 
            Map<Integer, Integer> columnWidths) {
        this.proxy = proxy;
        // The new maps are kept by reference, so later changes by the caller show up on redo.
        this.rowHeights = rowHeights;
        this.columnWidths = columnWidths;
        Table table = (Table) proxy.getElement();
        // Old sizes are copied here, so the command must be built before the table's maps are
        // changed.
        oldRowHeights = new HashMap<Integer, Integer>();
        oldRowHeights.putAll(table.getRowHeightMap());
        oldColumnWidths = new HashMap<Integer, Integer>();
        oldColumnWidths.putAll(table.getColumnWidthMap());
    }
    
    /**
     * Returns null.
     * {@inheritDoc} 
     */
    @Override
    public Command apply(List<ElementProxy> oldSelection, List<ElementProxy> newSelection, 
            ElementProxy primaryElement, Object value) {
        // This command is built directly from new size maps, never from a control value.
        return null;
    }

    /**
     * Returns null.
     * {@inheritDoc} 
     */
    @Override
    public Object getValue(List<ElementProxy> oldSelection, List<ElementProxy> newSelection, 
            ElementProxy primaryElement) {
        return null;
    }

    /**
     * {@inheritDoc} 
     */
    public String getName() {
        return Messages.getString("command.table.cell.size"); //$NON-NLS-1$
    }

    /**
     * Puts the values provided in the constructor.
     * {@inheritDoc} 
     */
    public void redo() {
        Table table = (Table) proxy.getElement();
        // Each map is replaced, not merged. Old rows {0:20, 2:30} with new {1:25} leave only row 1
        // sized. putAll rejects a null map.
        table.getRowHeightMap().clear();
        table.getRowHeightMap().putAll(rowHeights);
        table.getColumnWidthMap().clear();
        table.getColumnWidthMap().putAll(columnWidths);
        proxy.updateFrom(table);
        
        if (isEnabled()) {
            getManager().add(new CommandEvent(this));
        }
    }

    /**
     * Restores the values recorded during construction.
     * {@inheritDoc} 
     */
    public void undo() {
        Table table = (Table) proxy.getElement();
        table.getRowHeightMap().clear();
        table.getRowHeightMap().putAll(oldRowHeights);
        table.getColumnWidthMap().clear();
        table.getColumnWidthMap().putAll(oldColumnWidths);
        proxy.updateFrom(table);
        
        if (isEnabled()) {
            getManager().add(new CommandEvent(this));
        }
    }

}
