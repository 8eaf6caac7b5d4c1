/*
 * Turns a Window's maximize button on or off as an undoable command. The window category and the
 * Window applicability check come from WindowCommand. getValue exposes the current flag, and
 * createCommand creates a command bound to the selected item when the requested value differs.
 * execute stores the old flag and applies the new one; undo reapplies the stored flag.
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
public class PaintMaximizeButtonCommand extends WindowCommand {
    private PlotItem plotItem;

    /**
     * Holds the flag seen by execute, for undo.
     */
    private boolean oldPaintMaximizeButton;
    private boolean paintMaximizeButton;

    /**
     * Factory instance only: execute would fail on the null plotItem.
     */
    public PaintMaximizeButtonCommand() {
        this(null, false);
    }

    public PaintMaximizeButtonCommand(PlotItem plotItem, boolean paintMaximizeButton) {
        this.plotItem = plotItem;

        this.paintMaximizeButton = paintMaximizeButton;
    }



    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                 PlotItem selectedActivePlotItem, Object value) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            // Expects a Boolean; null throws when unboxed in the comparison.
            Boolean v = (Boolean) value;

            Window window = (Window) selectedActivePlotItem.getElement();

            // Equal values give null, so setting a flag to its current value makes no undo entry.
            if (v != window.isPaintMaximizeButton()) {
                return new PaintMaximizeButtonCommand(selectedActivePlotItem, v);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            Window window = (Window) selectedActivePlotItem.getElement();

            return Boolean.valueOf(window.isPaintMaximizeButton());
        }

        return null;
    }

    @Override
    public String getDescription() {

        return AbstractCommand.resourceBundle.getString("command.window.paint.maximize.button");

    }

    @Override
    public void execute() {
        Window window = (Window) plotItem.getElement();

        // Saved first, since setPaintMaximizeButton overwrites it.
        oldPaintMaximizeButton = window.isPaintMaximizeButton();

        window.setPaintMaximizeButton(paintMaximizeButton);

        plotItem.setElement(window);

        // Undo registration depends on isEnabled().
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Window window = (Window) plotItem.getElement();

        // Returns the window to the state saved by execute.
        window.setPaintMaximizeButton(oldPaintMaximizeButton);

        plotItem.setElement(window);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

}
