/*
 * Sets a scroll bar's visible range from a value given by the caller, as an undoable action listed
 * under the values category. createCommand clamps the request into 1 .. maxRange - 1. execute
 * applies the range and pulls the location back if the view would run past the maximum. Before
 * doing so it saves both the old range and the old location, and undo restores both.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class SetViewRangeCommand extends BaseCommand {

    private PlotItem item;
    private int previousViewRange;
    /**
     * This is needed because execute can shift the location as well as the range.
     */
    private int previousLocation;
    private int viewRange;

    public SetViewRangeCommand() {
        this(null, -1);
    }

    public SetViewRangeCommand(PlotItem item, int viewRange) {
        this.item = item;
        this.viewRange = viewRange;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            // newValue is cast straight to Integer, so callers must pass an Integer.
            Integer viewRange = (Integer)newValue;
            // The lower bound is applied first, then the upper one. For example, with max 100, a
            // request of 0 gives 1, a request of 150 gives 99, and a request of 40 is kept.
            return new SetViewRangeCommand(currentItem, Math.min(scrollBar.getMaxRange() - 1,
                            Math.max(1, viewRange)));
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
        // For example, with location 70, new range 40 and max 100, the sum 110 is over 100, so the
        // location moves to 60. With location 50, the sum 90 fits and the location stays.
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
        // The range is set first and then the location, which puts back any shift made in execute.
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
        return resourceBundle.getString("command.scrollbar.set.viewrange");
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
