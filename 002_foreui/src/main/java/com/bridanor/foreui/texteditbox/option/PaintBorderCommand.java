/*
 * Sets whether a TextEditBox paints its border as an undoable command, and is also the control
 * model that reads the border flag and converts an edited value into such a command. apply is
 * called on a target-less model instance with the proxy to change, and returns null unless the
 * value differs from the element's current flag. execute remembers the previous flag, and undo
 * writes it back. Both refresh the proxy from the element and may fire a CommandEvent.
 */
package com.bridanor.foreui.texteditbox.option;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class PaintBorderCommand extends AbstractCommand implements ControlModel {

    /**
     * Stays null in the model instance; apply passes its own target parameter, which shadows this
     * field, to the new command.
     */
    private ElementProxy target;
    private boolean savedBorder;
    private boolean paintBorder;

    public PaintBorderCommand() {
        this(null, false);
    }

    public PaintBorderCommand(ElementProxy target, boolean paintBorder) {
        this.target = target;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getName() {
        return Messages.getString("command.texteditbox.paint.border");
    }

    @Override
    public Command apply(List<ElementProxy> selection, List<ElementProxy> snap, final ElementProxy target, Object value) {
        if (isEnabledFor(selection, snap, target)) {
            Boolean single = (Boolean) value;
            TextEditBox element = (TextEditBox) target.getElement();
            // Example: isPaintBorder() is true and value is FALSE, so a command that clears the
            // border is returned. A null value would fail on unboxing here.
            if (single != element.isPaintBorder()) {
                return new PaintBorderCommand(target, single);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> selection, List<ElementProxy> snap, final ElementProxy target) {
        if (isEnabledFor(selection, snap, target)) {
            return ((TextEditBox) target.getElement()).isPaintBorder();
        }
        return null;
    }

    @Override
    public void execute() {
        TextEditBox element = (TextEditBox) target.getElement();
        // The old flag must be read before setPaintBorder, since undo relies on it.
        savedBorder = element.isPaintBorder();
        element.setPaintBorder(paintBorder);
        target.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        TextEditBox element = (TextEditBox) target.getElement();
        element.setPaintBorder(savedBorder);
        target.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getLabel() {
        // This option is grouped under the border category, while the other text box options use
        // the text edit box category.
        return Messages.getString("tool.button.category.border");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> selection, List<ElementProxy> snap, ElementProxy target) {
        // Only the target's element type matters; selection and snap are not consulted.
        if (target != null && target.getElement() instanceof TextEditBox) {
            return true;
        }
        return false;
    }

}
