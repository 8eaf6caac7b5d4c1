/*
 * Switches the encrypt flag of a TextEditBox as an undoable command, and also acts as the control
 * model that reads that flag and turns a new value into a command. The instance made without
 * arguments serves as the model: apply builds a separate command bound to the given target.
 * execute records the current flag before writing the new one, and undo writes the recorded flag
 * back.
 */
package com.bridanor.foreui.texteditbox.option;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class EncryptCommand extends AbstractCommand implements ControlModel {

    /**
     * Filled only by execute; if undo ran first it would write false.
     */
    private boolean savedEncrypt;
    private boolean encrypt;
    private ElementProxy target;

    public EncryptCommand() {
        this(null, false);
    }

    public EncryptCommand(ElementProxy target, boolean encrypt) {
        this.target = target;
        this.encrypt = encrypt;
    }

    public String getName() {
        return Messages.getString("command.texteditbox.encrypt");
    }

    @Override
    public void execute() {
        TextEditBox element = (TextEditBox) target.getElement();
        savedEncrypt = element.isEncrypt();
        element.setEncrypt(encrypt);
        // The proxy is refreshed from the element both here and in undo, after the flag is
        // written.
        target.updateFrom(element);
        // The CommandEvent goes to the manager only when isEnabled() returns true.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public void undo() {
        TextEditBox element = (TextEditBox) target.getElement();
        element.setEncrypt(savedEncrypt);
        target.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    public Command apply(List<ElementProxy> selection, List<ElementProxy> snap, final ElementProxy target, Object value) {
        if (isEnabledFor(selection, snap, target)) {
            // value must be a non-null Boolean, because the comparison below unboxes it.
            Boolean single = (Boolean) value;
            TextEditBox element = (TextEditBox) target.getElement();
            // Example: the box is already encrypted and value is true, so the comparison is false
            // and null is returned, meaning no command is produced.
            if (single != element.isEncrypt()) {
                return new EncryptCommand(target, single);
            }
        }
        return null;
    }

    public Object getValue(List<ElementProxy> selection, List<ElementProxy> snap, final ElementProxy target) {
        if (isEnabledFor(selection, snap, target)) {
            return ((TextEditBox) target.getElement()).isEncrypt();
        }
        return null;
    }

    public String getLabel() {
        return Messages.getString("tool.button.category.texteditbox");
    }

    /**
     * Only the target decides; selection and snap are ignored, so a null target or a
     * non-TextEditBox element disables apply and getValue.
     */
    public boolean isEnabledFor(List<ElementProxy> selection, List<ElementProxy> snap, ElementProxy target) {
        if (target != null && target.getElement() instanceof TextEditBox) {
            return true;
        }
        return false;

    }
}
