/*
 * Moves a scroll bar's current location forward by its step value, as an undoable action. The
 * location never goes past the last point where the view still fits inside the maximum range.
 * createCommand computes the clamped target from the live element and binds it to the current
 * item. execute saves the old location and then applies the target. undo writes the saved location
 * back, so it must follow execute.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class IncreaseLocationCommand extends BaseCommand {

    private PlotItem item;
    private int previousLocation;
    private int location;

    public IncreaseLocationCommand() {
        this(null, -1);
    }

    /**
     * The location is stored as given. Clamping is done only in createCommand.
     */
    public IncreaseLocationCommand(PlotItem item, int location) {
        this.item = item;
        this.location = location;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            int location = scrollBar.getCurLocation();
            // The highest valid location is maxRange - viewRange, and at or beyond it no command
            // is returned. For example, with max 100, view 20, location 75 and step 10, the target
            // is min(80, 85) = 80.
            if (location < (scrollBar.getMaxRange() - scrollBar.getViewRange())) {
                return new IncreaseLocationCommand(currentItem,
                        Math.min(scrollBar.getMaxRange() - scrollBar.getViewRange(),
                               (location + scrollBar.getStepValue())));
            }
        }
        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            return scrollBar.getCurLocation();
        }
        return null;
    }

    /**
     * Executes command
     */
    @Override
    public void execute() {
        ScrollBar scrollBar = (ScrollBar)item.getElement();
        // The old location is captured before it is overwritten, because undo has no other source
        // for it.
        previousLocation = scrollBar.getCurLocation();
        scrollBar.setCurLocation(location);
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
        scrollBar.setCurLocation(previousLocation);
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
        return resourceBundle.getString("command.scrollbar.increase.location");
    }
}
