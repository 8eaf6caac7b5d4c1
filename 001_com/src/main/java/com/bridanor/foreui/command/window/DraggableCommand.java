/*
 * Toggles a Window's draggable flag as an undoable command. Applicability comes from
 * WindowCommand: a selected item whose element is a Window. getValue reports the current flag, and
 * createCommand makes an instance bound to that item when the flag would change. execute saves the
 * old flag and sets the new one; undo sets the saved one back. It overrides the inherited category
 * with the state category.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * @see com.bridanor.foreui.command.Command
 */
public class DraggableCommand extends WindowCommand {
    private PlotItem plotItem;

    /**
     * Flag before the last execute, used by undo.
     */
    private boolean oldDraggable;
    private boolean draggable;

    /**
     * Factory-only instance with no plotItem to act on.
     */
    public DraggableCommand() {
        this(null, false);
    }

    public DraggableCommand(PlotItem plotItem, boolean draggable) {
        this.plotItem = plotItem;

        this.draggable = draggable;
    }



    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                 PlotItem selectedActivePlotItem, Object value) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            Boolean v = (Boolean) value;

            Window window = (Window) selectedActivePlotItem.getElement();

            // Unboxed value comparison; TRUE on a non-draggable window returns a command, and an
            // equal value returns null.
            if (v != window.isDraggable()) {
                return new DraggableCommand(selectedActivePlotItem, v);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            Window window = (Window) selectedActivePlotItem.getElement();

            return Boolean.valueOf(window.isDraggable());
        }

        return null;
    }

    @Override
    public String getDescription() {

        return AbstractCommand.resourceBundle.getString("command.window.draggable");

    }

    @Override
    public void execute() {
        Window window = (Window) plotItem.getElement();

        // Read before setDraggable so undo has the prior value.
        oldDraggable = window.isDraggable();

        window.setDraggable(draggable);

        plotItem.setElement(window);

        // Registration with the undo manager depends on isEnabled().
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Window window = (Window) plotItem.getElement();

        // Relies on execute having stored oldDraggable.
        window.setDraggable(oldDraggable);

        plotItem.setElement(window);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public String getCategory() {

        // Replaces WindowCommand's window category with the state category.
        return AbstractCommand.resourceBundle.getString("tool.button.category.state");

    }
}
