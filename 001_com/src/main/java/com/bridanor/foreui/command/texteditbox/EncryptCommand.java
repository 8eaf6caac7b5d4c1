/*
 * Changes a TextEditBox's encrypt flag as an undoable command. A no-argument instance acts as the
 * CommandFactory. isApplicable checks that the selected active item holds a TextEditBox, getValue
 * reports its current flag, and createCommand returns a second instance bound to that item and the
 * requested flag. The bound instance's execute saves the old flag before writing the new one, and
 * undo writes the saved flag back, so undo assumes execute ran first.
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
public class EncryptCommand extends AbstractCommand implements CommandFactory {
    /**
     * Flag read from the element by the last execute, and false until then.
     */
    private boolean oldEncrypt;
    private boolean encrypt;

    private PlotItem plotItem;

    /**
     * Has no target item, so only the factory methods, which take the item as an argument, can run
     * on it; execute or undo would dereference a null plotItem.
     */
    public EncryptCommand() {
        this(null, false);
    }

    public EncryptCommand(PlotItem plotItem, boolean encrypt) {
        this.plotItem = plotItem;
        this.encrypt = encrypt;
    }

    @Override
    public String getDescription() {
        return AbstractCommand.resourceBundle.getString("command.texteditbox.encrypt");
    }

    @Override
    public void execute() {
        TextEditBox textEditBox = (TextEditBox) plotItem.getElement();

        // Read before the write below; undo needs it to put the old value back.
        oldEncrypt = textEditBox.isEncrypt();

        textEditBox.setEncrypt(encrypt);

        plotItem.setElement(textEditBox);

        // The command joins the undo manager only while isEnabled() holds.
        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox textEditBox = (TextEditBox) plotItem.getElement();

        textEditBox.setEncrypt(oldEncrypt);

        plotItem.setElement(textEditBox);

        if (isEnabled()) {
            getUndoManager().add(new CommandHolder(this));
        }
    }

    @Override
    public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers,
                                 PlotItem selectedActivePlotItem, Object value) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            // value must be a non-null Boolean; any other type throws ClassCastException, and null
            // fails when unboxed in the comparison below.
            Boolean v = (Boolean) value;

            TextEditBox textEditBox = (TextEditBox) selectedActivePlotItem.getElement();

            // Compares unboxed values. For example, TRUE against a stored false returns a command
            // that sets true; an equal value falls through to null, so no command is made for a
            // no-change.
            if (v != textEditBox.isEncrypt()) {
                return new EncryptCommand(selectedActivePlotItem, v);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<PlotItem> plotItems, List<PlotItem> selectedActiveTransformers, PlotItem selectedActivePlotItem) {
        if (isApplicable(plotItems, selectedActiveTransformers, selectedActivePlotItem)) {
            TextEditBox textEditBox = (TextEditBox) selectedActivePlotItem.getElement();

            return Boolean.valueOf(textEditBox.isEncrypt());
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
