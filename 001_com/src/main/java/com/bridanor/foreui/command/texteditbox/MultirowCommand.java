/*
 * Makes the multirow flag of a TextEditBox undoable. The no-argument instance serves the
 * CommandFactory calls. isApplicable accepts only a selected item whose element is a TextEditBox,
 * getValue returns that flag boxed, and createCommand returns a new instance bound to the item
 * only when the requested flag differs. execute stores the current flag in oldMultirow and then
 * writes multirow; undo writes oldMultirow back, so it relies on a prior execute.
 */
package com.bridanor.foreui.command.texteditbox;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.List;

/**
 * @see com.bridanor.foreui.command.Command
 */
public class MultirowCommand extends AbstractCommand implements CommandFactory {
    /**
     * Saved by execute; undo restores this value.
     */
    private boolean oldMultirow;
    private boolean multirow;
    private PlotItem plotItem;

    /**
     * Factory-only form: plotItem is null, so execute and undo cannot run on this instance.
     */
    public MultirowCommand() {
        this(null, false);
    }

    public MultirowCommand(PlotItem plotItem, boolean multirow) {
        this.plotItem = plotItem;
        this.multirow = multirow;
    }

    @Override
    public String getDescription() {
        return AbstractCommand.resourceBundle.getString("command.texteditbox.multirow");
    }    @Override
    public void execute() {
        TextEditBox textEditBox = (TextEditBox) plotItem.getElement();

        // Must be read before setMultirow, or the value undo needs is lost.
        oldMultirow = textEditBox.isMultirow();

        textEditBox.setMultirow(multirow);

        plotItem.setElement(textEditBox);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox textEditBox = (TextEditBox) plotItem.getElement();

        // Restores the value saved by execute; without a prior execute this is the field's default
        // false.
        textEditBox.setMultirow(oldMultirow);

        plotItem.setElement(textEditBox);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                 PlotItem selectedActivePlotItem, Object value) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            // A value that is not a Boolean throws ClassCastException; null throws when unboxed in
            // the comparison below.
            Boolean v = (Boolean) value;

            TextEditBox textEditBox = (TextEditBox) selectedActivePlotItem.getElement();

            // Returns a command only when the requested flag differs from the stored one; for
            // example, false on an element already false yields null.
            if (v != textEditBox.isMultirow()) {
                return new MultirowCommand(selectedActivePlotItem, v);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            TextEditBox textEditBox = (TextEditBox) selectedActivePlotItem.getElement();

            return Boolean.valueOf(textEditBox.isMultirow());
        }

        return null;
    }

    @Override
    public String getCategory() {
        return AbstractCommand.resourceBundle.getString("tool.button.category.texteditbox");
    }

    @Override
    public boolean isApplicable(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (selectedActivePlotItem != null &&
                (selectedActivePlotItem.getElement() instanceof TextEditBox)) {
            return true;
        } else {
            return false;
        }
    }
}
