/*
 * Changes a list element's row height, as an undoable command. The no-argument instance, with a
 * null target and height -1, is a factory: createCommand builds a new instance only when the
 * requested height differs from the current one. execute records the old height and writes the new
 * one, and undo writes the recorded height back.
 */
package com.bridanor.foreui.command.R;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ListRowHeightCommand extends ListCommand {

    private PlotItem target;
    private int previousRowHeight;
    private int nextRowHeight;

    public ListRowHeightCommand() {
        this(null, -1);
    }

    public ListRowHeightCommand(PlotItem target, int nextRowHeight) {
        this.target = target;
        this.nextRowHeight = nextRowHeight;
    }

    @Override
    public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target, java.lang.Object value) {
        // value must be a non-null Integer, because it is unboxed for the comparison. Example:
        // with a current height of 20, a value of 20 gives null, while 24 gives a command that
        // sets 24 and undoes back to 20.
        if (isApplicable(allItems, selectedItems, target)) {
            Integer rowHeight = (Integer) value;
            com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
            if (rowHeight != list.getRowHeight()) {
                return new ListRowHeightCommand(target, rowHeight);
            }
        }
        return null;
    }

    @Override
    public java.lang.Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target) {
        if (isApplicable(allItems, selectedItems, target)) {
            com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
            return list.getRowHeight();
        }
        return null;
    }

    @Override
    public void execute() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

        previousRowHeight = list.getRowHeight();

        list.setRowHeight(nextRowHeight);

        // The same element, now changed, is handed back to the plot item after the mutation.
        target.setElement(list);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

        // Restores the height read in execute. Before any execute, previousRowHeight still holds
        // the int default 0.
        list.setRowHeight(previousRowHeight);

        target.setElement(list);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public java.lang.String getDescription() {
        return resourceBundle.getString("command.list.rowheight");
    }
}
