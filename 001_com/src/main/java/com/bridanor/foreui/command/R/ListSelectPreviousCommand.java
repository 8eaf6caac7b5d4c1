/*
 * Moves a list element's selection one row up, as an undoable command. It steps from the first row
 * to no selection, and from no selection to the last row. The no-argument instance computes the
 * target index in createCommand, and the returned instance saves the old index in execute and
 * restores it in undo.
 */
package com.bridanor.foreui.command.R;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ListSelectPreviousCommand extends ListCommand {

    private PlotItem target;
    private int previousSelectedIndex;
    private int newSelectedIndex;

    public ListSelectPreviousCommand() {
        this(null, -1);
    }

    public ListSelectPreviousCommand(PlotItem target, int newSelectedIndex) {
        this.target = target;
        this.newSelectedIndex = newSelectedIndex;
    }

    @Override
    public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target, java.lang.Object value) {
        if (isApplicable(allItems, selectedItems, target)) {
            com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

            int rowCount = list.getListStrings().size();
            int currentSelectedIndex = list.getSelectedIndex();
            // Any index of 0 or more steps down by one, so 0 becomes -1; only a negative index
            // wraps to rowCount - 1. Example with three strings: 2 gives 1, 1 gives 0, 0 gives -1,
            // and -1 gives 2. An empty list gives -1 from rowCount - 1.
            if (currentSelectedIndex >= 0) {
                return new ListSelectPreviousCommand(target, currentSelectedIndex - 1);
            } else {
                return new ListSelectPreviousCommand(target, rowCount - 1);
            }
        }

        return null;
    }

    @Override
    public java.lang.Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target) {
        if (isApplicable(allItems, selectedItems, target)) {
            com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
            return list.getSelectedIndex();
        }
        return null;
    }

    @Override
    public void execute() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

        // Recorded when the command runs, so undo returns to the index as it was at execute time,
        // even if the index changed after createCommand.
        previousSelectedIndex = list.getSelectedIndex();
        list.setSelectedIndex(newSelectedIndex);

        target.setElement(list);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

        list.setSelectedIndex(previousSelectedIndex);

        target.setElement(list);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public java.lang.String getDescription() {
        return resourceBundle.getString("command.list.select.prev");
    }
}
