/*
 * Turns border painting on or off for a TextEditBox as an undoable command. An instance made with
 * no arguments is used as the CommandFactory: isApplicable requires a selected item holding a
 * TextEditBox, getValue returns that element's border flag, and createCommand builds a bound
 * instance for a changed value. The bound instance's execute remembers the old flag and sets the
 * new one; undo sets the remembered flag again. It is filed under the border category, not the
 * text edit box category.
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
public class PaintBorderCommand extends AbstractCommand implements CommandFactory {
    private PlotItem plotItem;

    /**
     * Value before the last execute; read by undo.
     */
    private boolean oldPaintBorder;
    private boolean paintBorder;

    /**
     * No target item: this form is for the factory methods only.
     */
    public PaintBorderCommand() {
        this(null, false);
    }

    public PaintBorderCommand(PlotItem plotItem, boolean paintBorder) {
        this.plotItem = plotItem;

        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return AbstractCommand.resourceBundle.getString("command.texteditbox.paint.border");
    }

    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                 PlotItem selectedActivePlotItem, Object value) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            Boolean v = (Boolean) value;

            TextEditBox textEditBox = (TextEditBox) selectedActivePlotItem.getElement();

            // Unboxes v; for example, TRUE against false makes a command that paints the border,
            // while equal values return null.
            if (v != textEditBox.isPaintBorder()) {
                return new PaintBorderCommand(selectedActivePlotItem, v);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            TextEditBox textEditBox = (TextEditBox) selectedActivePlotItem.getElement();

            return Boolean.valueOf(textEditBox.isPaintBorder());
        }

        return null;
    }

    @Override
    public void execute() {
        TextEditBox textEditBox = (TextEditBox) plotItem.getElement();

        // Captured first so that undo can restore it.
        oldPaintBorder = textEditBox.isPaintBorder();

        textEditBox.setPaintBorder(paintBorder);

        // Passes the edited element back to the item through setElement after changing it in
        // place.
        plotItem.setElement(textEditBox);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox textEditBox = (TextEditBox) plotItem.getElement();

        // Uses the flag saved by execute, so execute must run before undo.
        textEditBox.setPaintBorder(oldPaintBorder);

        plotItem.setElement(textEditBox);

        // Like execute, registers with the undo manager only when isEnabled() is true.
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public String getCategory() {
        // Border category key, unlike the texteditbox key used by the sibling commands.
        return AbstractCommand.resourceBundle.getString("tool.button.category.border");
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
