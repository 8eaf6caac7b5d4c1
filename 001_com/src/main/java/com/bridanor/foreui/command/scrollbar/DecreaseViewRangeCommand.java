/*
 * Shrinks a scroll bar's visible range by its step value, as an undoable action. createCommand
 * reads the live element, works out the smaller range and returns a new command bound to that plot
 * item. execute saves the old range before it writes the new one. undo writes the saved range
 * back, so undo relies on execute having run first.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class DecreaseViewRangeCommand extends BaseCommand {

    /**
     * The plot item whose scroll bar element is edited. previousViewRange is filled in by execute
     * and read by undo.
     */
    private PlotItem item;
    private int previousViewRange;
    private int viewRange;

    /**
     * Leaves item null and the target at -1. execute and undo read item, so they need an instance
     * built by the two-argument constructor.
     */
    public DecreaseViewRangeCommand() {
        this(null, -1);
    }

    public DecreaseViewRangeCommand(PlotItem item, int viewRange) {
        this.item = item;
        this.viewRange = viewRange;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            int viewRange = scrollBar.getViewRange();
            // A range of 1 is the floor, so no command is offered at 1. Otherwise the step is
            // subtracted and clamped. For example, range 5 with step 10 gives max(1, -5) = 1.
            if (viewRange > 1) {
                return new DecreaseViewRangeCommand(currentItem, Math.max(1, (viewRange - scrollBar.getStepValue())));
            }
        }
        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            return scrollBar.getViewRange();
        }
        return null;
    }

    /**
     * Executes command
     */
    @Override
    public void execute() {
        ScrollBar scrollBar = (ScrollBar)item.getElement();
        previousViewRange = scrollBar.getViewRange();
        scrollBar.setViewRange(viewRange);
        // Hands the changed element back to the plot item after it has been changed in place. undo
        // does the same.
        item.updateElement(scrollBar);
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
        ScrollBar scrollBar = (ScrollBar)item.getElement();
        scrollBar.setViewRange(previousViewRange);
        item.updateElement(scrollBar);
        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    /**
     * @return Command description
     */
    @Override
    public String getDescription() {
        return resourceBundle.getString("command.scrollbar.decrease.viewrange");
    }
}
