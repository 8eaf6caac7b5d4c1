/*
 * Moves a list element's selection one row down, as an undoable command, stepping from the last
 * row to no selection (-1). On the no-argument instance, createCommand computes the new index from
 * the list's current index and its string count. execute saves the old index before setting the
 * new one, and undo sets the old index back.
 */
package com.bridanor.foreui.command.R;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ListSelectNextCommand extends ListCommand {

    private PlotItem target;
    private int previousSelectedIndex;
    private int nextSelectedIndex;

    public ListSelectNextCommand() {
        this(null, -1);
    }

    public ListSelectNextCommand(PlotItem target, int nextSelectedIndex) {
        this.target = target;
        this.nextSelectedIndex = nextSelectedIndex;
    }

    @Override
    public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target, java.lang.Object value) {
        if (isApplicable(allItems, selectedItems, target)) {
            com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
            int selectedIndex = list.getSelectedIndex();
            // Example with three strings: 0 gives 1, 1 gives 2, 2 gives -1, and -1 gives 0, so
            // repeated use cycles through every row and then the cleared state. An empty list
            // gives -1, because -1 < -1 is false.
            if (selectedIndex < list.getListStrings().size() - 1) {
                return new ListSelectNextCommand(target, selectedIndex + 1);
            } else {
                return new ListSelectNextCommand(target, -1);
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

        // Saved at execute time rather than in createCommand, so undo restores whatever was
        // selected when the command actually ran.
        previousSelectedIndex = list.getSelectedIndex();
        list.setSelectedIndex(nextSelectedIndex);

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
        return resourceBundle.getString("command.list.select.next");
    }
}
