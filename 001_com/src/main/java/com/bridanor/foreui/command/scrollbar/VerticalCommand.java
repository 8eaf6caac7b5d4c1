/*
 * Switches a scroll bar between vertical and horizontal, as an undoable action. The element is
 * turned by swapping its width and height while its centre stays fixed. createCommand offers a
 * command only when the requested orientation differs from the current one. execute saves the old
 * flag, sets the new one, refreshes the size limits, moves the element and swaps its dimensions.
 * undo runs the same swap with the saved flag. Doing the swap a second time arithmetically returns
 * the original box, so the geometry is restored along with the flag.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class VerticalCommand extends BaseCommand {

    private PlotItem item;
    private boolean previousVertical;
    private boolean vertical;

    public VerticalCommand() {
        this(null, false);
    }

    public VerticalCommand(PlotItem item, boolean vertical) {
        this.item = item;
        this.vertical = vertical;
    }

    @Override
    public Command createCommand(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem, Object newValue) {
        if (isApplicable(items, selectedItems, currentItem)) {
            // newValue is cast straight to Boolean, and the comparison below unboxes it. An equal
            // orientation yields null.
            Boolean vertical = (Boolean)newValue;
            ScrollBar scrollBar = (ScrollBar)currentItem.getElement();
            if (vertical != scrollBar.isVertical()) {
                return new VerticalCommand(currentItem, vertical);
            }
        }
        return null;
    }

    @Override
    public Object getCurrentValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        if (isApplicable(items, selectedItems, currentItem)) {
            ScrollBar scrollBar = (ScrollBar) currentItem.getElement();
            return scrollBar.isVertical();
        }
        return null;
    }

    /**
     * @return Command description
     */
    @Override
    public String getDescription() {
        return resourceBundle.getString("command.scrollbar.vertical");
    }

    /**
     * Executes command
     */
    @Override
    public void execute() {
        ScrollBar scrollBar = (ScrollBar)item.getElement();
        previousVertical = scrollBar.isVertical();
        scrollBar.setVertical(vertical);
        // The size limits are refreshed for the new orientation before the element is moved and
        // resized.
        scrollBar.updateSizeLimits();
        // swap width and height around the same center
        double centerX = scrollBar.getX() + (scrollBar.getWidth() - scrollBar.getHeight()) / 2.0;
        // centerX and centerY hold the new top-left corner, not the centre. For example, x 10, y
        // 20, w 100 and h 20 give a new corner of (50, -20) with w 20 and h 100. The centre stays
        // at (60, 30).
        double centerY = scrollBar.getY() + (scrollBar.getHeight() - scrollBar.getWidth()) / 2.0;
        scrollBar.moveX(centerX);
        scrollBar.moveY(centerY);
        // The width is saved before changeWidth overwrites it, so the height can take the old
        // width.
        double width = scrollBar.getWidth();
        scrollBar.changeWidth(scrollBar.getHeight());
        scrollBar.changeHeight(width);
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
        // The same swap as execute, using the saved flag. Swapping the box back returns it to its
        // position before execute.
        scrollBar.setVertical(previousVertical);
        scrollBar.updateSizeLimits();
        // swap width and height around the same center
        double centerX = scrollBar.getX() + (scrollBar.getWidth() - scrollBar.getHeight()) / 2.0;
        double centerY = scrollBar.getY() + (scrollBar.getHeight() - scrollBar.getWidth()) / 2.0;
        scrollBar.moveX(centerX);
        scrollBar.moveY(centerY);
        double width = scrollBar.getWidth();
        scrollBar.changeWidth(scrollBar.getHeight());
        scrollBar.changeHeight(width);
        item.updateElement(scrollBar);
        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }
}
