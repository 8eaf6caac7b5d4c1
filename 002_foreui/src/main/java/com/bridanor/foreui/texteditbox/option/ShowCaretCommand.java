/*
 * Controls whether a TextEditBox shows its caret, through an undoable command that also serves as
 * the control model for that option. The target-less model answers getValue with the current flag,
 * or null when the target is unsuitable. apply creates a command for the given target only when
 * the requested value differs from the current one. On that command, execute keeps the old flag
 * and then applies the new one, and undo restores the kept flag.
 */
package com.bridanor.foreui.texteditbox.option;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class ShowCaretCommand extends AbstractCommand implements ControlModel {

    /**
     * Set during execute; calling undo before any execute would write false.
     */
    private boolean savedShowCaret;
    private boolean showCaret;
    private ElementProxy target;

    public ShowCaretCommand() {
        this(null, false);
    }

    public ShowCaretCommand(ElementProxy target, boolean showCaret) {
        this.target = target;
        this.showCaret = showCaret;
    }

    @Override
    public String getName() {
        return Messages.getString("command.texteditbox.show.caret");
    }

    @Override
    public void execute() {
        TextEditBox element = (TextEditBox) target.getElement();
        savedShowCaret = element.isShowCaret();
        element.setShowCaret(showCaret);
        target.updateFrom(element);
        // Event firing is gated by isEnabled(); the flag and proxy change regardless.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox element = (TextEditBox) target.getElement();
        element.setShowCaret(savedShowCaret);
        // Refreshing the proxy after restoring keeps it in step with the element, as execute does.
        target.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public Command apply(List<ElementProxy> selection, List<ElementProxy> snap, final ElementProxy target, Object value) {
        if (isEnabledFor(selection, snap, target)) {
            // Cast from the model's value; a null or non-Boolean value would throw here or at the
            // unboxing comparison.
            Boolean single = (Boolean) value;
            TextEditBox element = (TextEditBox) target.getElement();
            // Example: isShowCaret() is false and value is FALSE, so nothing changes and null is
            // returned.
            if (single != element.isShowCaret()) {
                return new ShowCaretCommand(target, single);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> selection, List<ElementProxy> snap, final ElementProxy target) {
        if (isEnabledFor(selection, snap, target)) {
            return ((TextEditBox) target.getElement()).isShowCaret();
        }
        return null;
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> selection, List<ElementProxy> snap, ElementProxy target) {
        // The lists are unused; a null target or any element that is not a TextEditBox makes this
        // false.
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
