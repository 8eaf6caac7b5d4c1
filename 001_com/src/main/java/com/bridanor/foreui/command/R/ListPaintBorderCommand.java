/*
 * Toggles whether a list element paints its border, as an undoable command. The no-argument
 * instance acts as a factory: createCommand reads the current flag from the target's list element
 * and returns a new instance holding the target and the requested flag, or none when nothing would
 * change. execute saves the old flag before writing the new one, and undo writes the saved flag
 * back, so undo only makes sense after execute on the same instance.
 */
package com.bridanor.foreui.command.R;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ListPaintBorderCommand extends ListCommand {

    private PlotItem target;

    private boolean previousPaintBorder;
    private boolean paintBorder;

    public ListPaintBorderCommand() {
        this(null, false);
    }

    public ListPaintBorderCommand(PlotItem target, boolean paintBorder) {
        this.target = target;
        this.paintBorder = paintBorder;
    }

    @Override
    public java.lang.String getDescription() {
        return resourceBundle.getString("command.list.paint.border");
    }

    @Override
    public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target, java.lang.Object value) {
        // value must be a non-null Boolean, because the comparison below unboxes it. Example: if
        // the border is already painted and value is true, the result is null, so no no-op command
        // is queued.
        if (isApplicable(allItems, selectedItems, target)) {
            Boolean paintBorder = (Boolean) value;
            com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
            if (paintBorder != list.isPaintBorder()) {
                return new ListPaintBorderCommand(target, paintBorder);
            }
        }
        return null;
    }

    @Override
    public java.lang.Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem target) {
        if (isApplicable(allItems, selectedItems, target)) {
            com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
            return list.isPaintBorder();
        }
        return null;
    }

    @Override
    public void execute() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

        // Read before the setter so that undo can restore the flag as it was when the command
        // actually ran.
        previousPaintBorder = list.isPaintBorder();
        list.setPaintBorder(paintBorder);
        checkParameter(list, "paintBorder");

        target.setElement(list);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();

        list.setPaintBorder(previousPaintBorder);
        checkParameter(list, "paintBorder");

        target.setElement(list);

        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }
}
