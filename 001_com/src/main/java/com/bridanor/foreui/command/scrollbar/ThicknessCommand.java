/*
 * Changes a scroll bar's thickness, as an undoable action. createCommand returns a command only
 * when the requested value differs from the current one. execute and undo each set a thickness and
 * refresh the element's size limits. They then apply the current width and height again and hand
 * the element back to the plot item. The only difference is that undo uses the thickness saved by
 * execute.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ThicknessCommand extends BaseCommand {

    private PlotItem item;
    private int previousThickness;
    private int thickness;

    public ThicknessCommand() {
        this(null, -1);
    }

    public ThicknessCommand(PlotItem item, int thickness) {
        this.item = item;
        this.thickness = thickness;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            // newValue is cast straight to Integer, so callers must pass an Integer.
            Integer thickness = (Integer)newValue;
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            // The Integer is unboxed here, so this compares numbers rather than object identity.
            // An equal value yields null and no command is made.
            if (thickness != scrollBar.getThickness()) {
                return new ThicknessCommand(currentItem, thickness);
            }
        }
        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            return scrollBar.getThickness();
        }
        return null;
    }

    /**
     * Executes command
     */
    @Override
    public void execute() {
        ScrollBar scrollBar = (ScrollBar)item.getElement();
        // The old thickness is saved before it is overwritten, so undo can restore it.
        previousThickness = scrollBar.getThickness();
        scrollBar.setThickness(thickness);
        // The size limits are refreshed before width and height are applied again. This order
        // means the resize calls run only after the limits for the new thickness are in place.
        scrollBar.updateSizeLimits();
        // The element's own current width and height are passed through changeWidth and
        // changeHeight. This lets those methods act on the dimensions under the new limits.
        scrollBar.changeWidth(scrollBar.getWidth());
        scrollBar.changeHeight(scrollBar.getHeight());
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
        // Mirrors execute with the saved thickness, refreshing the limits and applying the size
        // again in the same order.
        scrollBar.setThickness(previousThickness);
        scrollBar.updateSizeLimits();
        scrollBar.changeWidth(scrollBar.getWidth());
        scrollBar.changeHeight(scrollBar.getHeight());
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
        return resourceBundle.getString("command.scrollbar.thickness");
    }
}
