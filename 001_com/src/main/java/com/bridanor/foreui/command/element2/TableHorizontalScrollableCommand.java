/*
 * Toggles a table's horizontal-scrollable flag as an undoable command. mergeWith builds a new
 * command for the selected root table only when the requested flag differs from the current one.
 * Execute records the old flag before setting the new one, and undo writes that old flag back.
 * Both refresh the plot item and, when enabled, register with the undo manager.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class TableHorizontalScrollableCommand extends SelectionCommand {

    private PlotItem table;
    private boolean scrollable;
    /**
     * Filled by execute and read by undo; an undo with no prior execute writes false.
     */
    private boolean previousScrollable;

    /**
     * Leaves no target table, so this instance only serves mergeWith and currentValue; execute and
     * undo would dereference null.
     */
    public TableHorizontalScrollableCommand() {
        this(null, false);
    }

    public TableHorizontalScrollableCommand(PlotItem plotItem, boolean scrollable) {
        table = plotItem;
        this.scrollable = scrollable;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.horizontal.scrollable");
    }

    @Override
    public Command mergeWith(List<PlotItem> selectedItems,
                             List<PlotItem> selectedElements, PlotItem rootElement,
                             Object parameter) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            // The parameter must be a Boolean; a request equal to the current flag, such as true
            // on an already scrollable table, yields null and so no command.
            final Boolean param = (Boolean) parameter;
            final Table table = (Table) rootElement.getElement();
            if (param.booleanValue() != table.isHorizontalScrollable())
                return new TableHorizontalScrollableCommand(rootElement, param);
        }
        return null;
    }

    @Override
    public Object currentValue(List<PlotItem> selectedItems, List<PlotItem> selectedElements, PlotItem rootElement) {
        if (checkSelection(selectedItems, selectedElements, rootElement)) {
            return ((Table) rootElement.getElement()).isHorizontalScrollable();
        }
        return null;
    }

    @Override
    public void execute() {
        Table table = (Table) this.table.getElement();
        previousScrollable = table.isHorizontalScrollable();
        table.setHorizontalScrollable(scrollable);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

    @Override
    public void undo() {
        Table table = (Table) this.table.getElement();
        table.setHorizontalScrollable(previousScrollable);
        this.table.updateElement(table);
        if (isEnabled())
            super.getUndoManager().addCommand(new CommandHolder(this));
    }

}
