/*
 * Shows or hides a Window's close button as an undoable command. It inherits the window category
 * and the Window applicability test from WindowCommand. getValue reports the current flag, and
 * createCommand returns an instance bound to the selected item only for a differing value. execute
 * keeps the previous flag in oldPaintCloseButton before writing paintCloseButton, and undo writes
 * the kept flag back.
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
public class PaintCloseButtonCommand extends WindowCommand {
    private PlotItem plotItem;

    /**
     * Set by execute, read by undo; default false.
     */
    private boolean oldPaintCloseButton;
    private boolean paintCloseButton;

    /**
     * The null plotItem limits this form to the factory methods.
     */
    public PaintCloseButtonCommand() {
        this(null, false);
    }

    public PaintCloseButtonCommand(PlotItem plotItem, boolean paintCloseButton) {
        this.plotItem = plotItem;

        this.paintCloseButton = paintCloseButton;
    }




    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                 PlotItem selectedActivePlotItem, Object value) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            // Must be a non-null Boolean; other values fail on the cast or on unboxing.
            Boolean v = (Boolean) value;

            Window window = (Window) selectedActivePlotItem.getElement();

            // No command is returned when the window already has the requested flag.
            if (v != window.isPaintCloseButton()) {
                return new PaintCloseButtonCommand(selectedActivePlotItem, v);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            Window window = (Window) selectedActivePlotItem.getElement();

            return Boolean.valueOf(window.isPaintCloseButton());
        }

        return null;
    }

    @Override
    public String getDescription() {

        return AbstractCommand.resourceBundle.getString("command.window.paint.close.button");

    }

    @Override
    public void execute() {
        Window window = (Window) plotItem.getElement();

        // Saved ahead of the write, since undo needs the old value.
        oldPaintCloseButton = window.isPaintCloseButton();

        window.setPaintCloseButton(paintCloseButton);

        plotItem.setElement(window);

        // Undo registration happens only while isEnabled() is true.
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Window window = (Window) plotItem.getElement();

        // Restores the flag that execute saved.
        window.setPaintCloseButton(oldPaintCloseButton);

        plotItem.setElement(window);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

}
