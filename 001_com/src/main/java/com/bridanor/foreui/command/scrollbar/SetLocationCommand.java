/*
 * Sets a scroll bar's current location to a value given by the caller, as an undoable action. The
 * action is listed under the values category rather than the scroll bar one. createCommand clamps
 * the requested value into 0 .. maxRange - viewRange and binds it to the current item. execute
 * saves the old location before writing the new one, and undo writes the saved location back.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class SetLocationCommand extends BaseCommand {

    private PlotItem item;
    private int previousLocation;
    private int location;

    public SetLocationCommand() {
        this(null, -1);
    }

    public SetLocationCommand(PlotItem item, int location) {
        this.item = item;
        this.location = location;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            // newValue is cast straight to Integer, so callers must pass an Integer.
            Integer location = (Integer)newValue;
            // The lower bound is applied first, then the upper one. For example, with max 100 and
            // view 30, a request of 90 gives min(70, 90) = 70, and a request of -5 gives 0. A
            // command is returned even when the value equals the current location.
            return new SetLocationCommand(currentItem, Math.min(scrollBar.getMaxRange() - scrollBar.getViewRange(),
                                                                Math.max(0, location)));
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
        // The old location is captured before it is overwritten, so undo can restore it.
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
        return resourceBundle.getString("command.scrollbar.set.location");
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
