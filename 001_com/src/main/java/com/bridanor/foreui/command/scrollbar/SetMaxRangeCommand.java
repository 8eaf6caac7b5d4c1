/*
 * Sets a scroll bar's maximum range from a value given by the caller, as an undoable action.
 * createCommand only enforces a lower bound of 1. After setting the new maximum, execute checks
 * whether location plus view range still fits. If it does not, execute resets the location to 0
 * and the view range to the new maximum. All three previous values are saved before any change, so
 * undo can restore the whole state.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class SetMaxRangeCommand extends BaseCommand {

    private PlotItem item;
    /**
     * The view range and location are saved as well as the maximum, because execute may reset both
     * of them.
     */
    private int previousMaxRange;
    private int previousViewRange;
    private int previousLocation;
    private int maxRange;

    public SetMaxRangeCommand() {
        this(null, -1);
    }

    public SetMaxRangeCommand(PlotItem item, int maxRange) {
        this.item = item;
        this.maxRange = maxRange;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            // newValue is cast straight to Integer. Unlike the other scroll bar createCommand
            // methods, this one does not read the element.
            Integer maxRange = (Integer)newValue;
            // Values of 0 or below become 1, and larger values pass through unchanged.
            return new SetMaxRangeCommand(currentItem, Math.max(1, maxRange));
        }
        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            return scrollBar.getMaxRange();
        }
        return null;
    }

    /**
     * Executes command
     */
    @Override
    public void execute() {
        ScrollBar scrollBar = (ScrollBar)item.getElement();
        previousMaxRange = scrollBar.getMaxRange();
        previousViewRange = scrollBar.getViewRange();
        previousLocation = scrollBar.getCurLocation();
        scrollBar.setMaxRange(maxRange);
        // For example, when the maximum drops from 100 to 50 with location 40 and view 20, the sum
        // 60 is over 50, so the location becomes 0 and the view becomes 50. With location 20 and
        // view 20, the sum 40 fits and nothing else changes.
        if (scrollBar.getCurLocation() + scrollBar.getViewRange() > maxRange) {
            scrollBar.setCurLocation(0);
            scrollBar.setViewRange(scrollBar.getMaxRange());
        }
        item.updateElement(scrollBar);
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
        // Restores the maximum, the view range and the location in the order they were captured,
        // which undoes any reset made in execute.
        scrollBar.setMaxRange(previousMaxRange);
        scrollBar.setViewRange(previousViewRange);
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
        return resourceBundle.getString("command.scrollbar.set.maxrange");
    }

    /**
     * Overrides the scroll bar category from BaseCommand, which places this command with the other
     * value-setting commands.
     */
    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.values");
    }
}
