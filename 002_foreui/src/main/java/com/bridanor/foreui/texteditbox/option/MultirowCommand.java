/*
 * Turns the multirow flag of a TextEditBox on or off as an undoable command, and doubles as the
 * control model that reports the flag and produces commands from an edited value. A model instance
 * has no target of its own. apply receives the target, checks it, and returns a new command that
 * carries that target and the requested flag. The command's execute saves the old flag before
 * setting the new one, and undo puts the saved flag back.
 */
package com.bridanor.foreui.texteditbox.option;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class MultirowCommand extends AbstractCommand implements ControlModel {

    /**
     * Holds the pre-execute flag for undo, so undo is valid only after execute.
     */
    private boolean savedMultirow;
    private boolean multirow;
    private ElementProxy target;

    /**
     * Leaves target null, so this instance can only act through the methods that take a target
     * parameter.
     */
    public MultirowCommand() {
        this(null, false);
    }

    public MultirowCommand(ElementProxy target, boolean multirow) {
        this.target = target;
        this.multirow = multirow;
    }

    @Override
    public String getName() {
        return Messages.getString("command.texteditbox.multirow");
    }

    @Override
    public void execute() {
        TextEditBox element = (TextEditBox) target.getElement();
        // Captured before the write, otherwise undo would restore the new value.
        savedMultirow = element.isMultirow();
        element.setMultirow(multirow);
        target.updateFrom(element);
        // Whether the event fires depends on isEnabled(); the element and proxy are updated either
        // way.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox element = (TextEditBox) target.getElement();
        element.setMultirow(savedMultirow);
        target.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public Command apply(List<ElementProxy> selection, List<ElementProxy> candidate, final ElementProxy target, Object value) {
        if (isEnabledFor(selection, candidate, target)) {
            // The value is cast and later unboxed, so it must be a non-null Boolean.
            Boolean single = (Boolean) value;
            TextEditBox element = (TextEditBox) target.getElement();
            // Example: isMultirow() is false and value is TRUE, so a command with true is
            // returned; executing it saves false and undo restores false.
            if (single != element.isMultirow()) {
                return new MultirowCommand(target, single);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> selection, List<ElementProxy> candidate, final ElementProxy target) {
        if (isEnabledFor(selection, candidate, target)) {
            return ((TextEditBox) target.getElement()).isMultirow();
        }
        return null;
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> selection, List<ElementProxy> candidate, ElementProxy target) {
        if (target != null && target.getElement() instanceof TextEditBox) {
            return true;
        }
        return false;
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.texteditbox");
    }

}
