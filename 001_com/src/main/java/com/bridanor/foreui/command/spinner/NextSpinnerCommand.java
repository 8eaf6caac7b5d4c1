/*
 * Moves a spinner element's selection forward to the next value, as an undoable action.
 * createCommand reads the selection through getRealSelectedIndex and offers a command only when a
 * later value exists. execute saves the current index before setting the new one. undo sets the
 * saved index back, so it depends on execute having run.
 */
package com.bridanor.foreui.command.spinner;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Use to change selected element for spinner
 */
public class NextSpinnerCommand extends SpinnerCommand {

    private PlotItem item;
    /**
     * index is the target chosen by createCommand. previousIndex is filled in by execute and read
     * by undo.
     */
    private int index;
    private int previousIndex;

    /**
     * Leaves item null and index at -1. execute and undo read item, so they need an instance built
     * by the two-argument constructor.
     */
    public NextSpinnerCommand() {
        this(null, -1);
    }

    public NextSpinnerCommand(PlotItem item, int index) {
        this.item = item;
        this.index = index;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem,
                                        Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            Spinner spinner = (Spinner) currentItem.getElement();
            int selectedIndex = spinner.getRealSelectedIndex();
            // With 4 values the indices run from 0 to 3. At 3 no command is offered, and at 1 the
            // target becomes 2.
            if (selectedIndex < spinner.getValues().length - 1) {
                return new NextSpinnerCommand(currentItem, selectedIndex + 1);
            }
        }
        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        if (isApplicable(items, selectedItems, currentItem)) {
            Spinner spinner = (Spinner) currentItem.getElement();
            return spinner.getRealSelectedIndex();
        }
        return null;
    }

    /**
     * Executes command
     */
    @Override
    public void execute() {
        Spinner spinner = (Spinner) item.getElement();
        // The index is read through getRealSelectedIndex, the same accessor createCommand checks,
        // and is written back through setSelectedIndex.
        previousIndex = spinner.getRealSelectedIndex();
        spinner.setSelectedIndex(index);
        item.updateElement(spinner);
        // The event carries this command and goes through the undo manager only when isEnabled()
        // returns true.
        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    /**
     * Restores canvas state before command was applied
     */
    @Override
    public void undo() {
        Spinner spinner = (Spinner) item.getElement();
        spinner.setSelectedIndex(previousIndex);
        item.updateElement(spinner);
        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    /**
     * @return Command description
     */
    @Override
    public String getDescription() {
        return resourceBundle.getString("command.spinner.select.next");
    }
}
