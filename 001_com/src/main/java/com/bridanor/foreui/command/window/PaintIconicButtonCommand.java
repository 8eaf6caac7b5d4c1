/*
 * Wraps the Window's iconic-button flag in an undoable command. WindowCommand supplies the window
 * category and the check that the selected item holds a Window. getValue returns the flag, and
 * createCommand builds a bound instance only for a new value. The bound instance saves the prior
 * flag in execute and restores it in undo, so the calls must come in that order.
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
public class PaintIconicButtonCommand extends WindowCommand {
    private PlotItem plotItem;

    /**
     * Prior flag captured by execute.
     */
    private boolean oldPaintIconicButton;
    private boolean paintIconicButton;

    /**
     * Used as the factory; its plotItem is null.
     */
    public PaintIconicButtonCommand() {
        this(null, false);
    }

    public PaintIconicButtonCommand(PlotItem plotItem, boolean paintIconicButton) {
        this.plotItem = plotItem;

        this.paintIconicButton = paintIconicButton;
    }



    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                 PlotItem selectedActivePlotItem, Object value) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            // A non-Boolean or null value fails here or at the unboxing below.
            Boolean v = (Boolean) value;

            Window window = (Window) selectedActivePlotItem.getElement();

            // For example, FALSE on a window that paints the button returns a command that hides
            // it; a matching value returns null.
            if (v != window.isPaintIconicButton()) {
                return new PaintIconicButtonCommand(selectedActivePlotItem, v);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            Window window = (Window) selectedActivePlotItem.getElement();

            return Boolean.valueOf(window.isPaintIconicButton());
        }

        return null;
    }

    @Override
    public String getDescription() {

        return AbstractCommand.resourceBundle.getString("command.window.paint.iconic.button");

    }

    @Override
    public void execute() {
        Window window = (Window) plotItem.getElement();

        // Recorded before overwriting so that undo can reverse the change.
        oldPaintIconicButton = window.isPaintIconicButton();

        window.setPaintIconicButton(paintIconicButton);

        plotItem.setElement(window);

        // Registers with the undo manager only when enabled.
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Window window = (Window) plotItem.getElement();

        // Depends on oldPaintIconicButton set by an earlier execute.
        window.setPaintIconicButton(oldPaintIconicButton);

        plotItem.setElement(window);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }
}
