/*
 * Enlarges a scroll bar's visible range by its step value, as an undoable action, keeping it at
 * most maxRange - 1. A larger range can push the view past the end, so execute may also move the
 * location back. For this reason execute saves both the old range and the old location. undo
 * restores the range and then the location, which is the order execute changed them in.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class IncreaseViewRangeCommand extends BaseCommand {

    private PlotItem item;
    private int previousViewRange;
    /**
     * This is needed because execute can shift the location as well as the range. Without it, undo
     * could restore the range while leaving the moved location.
     */
    private int previousLocation;
    private int viewRange;

    public IncreaseViewRangeCommand() {
        this(null, -1);
    }

    public IncreaseViewRangeCommand(PlotItem item, int viewRange) {
        this.item = item;
        this.viewRange = viewRange;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            int viewRange = scrollBar.getViewRange();
            // The cap is maxRange - 1, and at the cap no command is offered. For example, with max
            // 100, view 95 and step 10, the result is min(99, 105) = 99.
            if (viewRange < (scrollBar.getMaxRange() - 1)) {
                return new IncreaseViewRangeCommand(currentItem,
                        Math.min(scrollBar.getMaxRange() - 1, (viewRange + scrollBar.getStepValue())));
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
        previousLocation = scrollBar.getCurLocation();
        scrollBar.setViewRange(viewRange);
        // After widening, if the view would run past the maximum, the location is pulled back to
        // maxRange - viewRange. For example, with location 50, new range 60 and max 100, the sum
        // 110 is over 100, so the location becomes 40.
        if (scrollBar.getCurLocation() + viewRange > scrollBar.getMaxRange()) {
            scrollBar.setCurLocation(scrollBar.getMaxRange() - viewRange);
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
        // Setting both saved values puts back any location shift made in execute.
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
        return resourceBundle.getString("command.scrollbar.increase.viewrange");
    }
}
