/*
 * Changes the content margin of one button element as an undoable command, and also acts as an
 * option source for the "margin" category. An instance made with the no-argument constructor has
 * no element, but it can still answer isApplicable and getValue and turn a chosen Integer into a
 * new command through createCommand. That new command's redo stores the button's current margin in
 * oldMargin before writing the new one, and undo writes oldMargin back. Both steps sync the
 * wrapper from the button and, when enabled, send a CommandEvent to the command manager.
 */
package com.bridanor.foreui.command.buttonmargin;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class ButtonMarginCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper element;

    /**
     * -1 means redo has not captured a margin yet, and undo refuses to act while the field holds
     * this value.
     */
    private int oldMargin = -1;

    private int margin = -1;

    public ButtonMarginCommand() {
        this(null, -1);
    }

    public ButtonMarginCommand(ElementWrapper element, int margin) {
        this.element = element;
        this.margin = margin;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.button.margin");
    }

    @Override
    public void redo() {
        if (element.getElement() instanceof Button) {
            Button button = (Button) element.getElement();
            // Captured on every redo, so a redo after an undo records the restored margin again.
            oldMargin = button.getContentMargin();
            button.setContentMargin(margin);
            // Syncs the wrapper with the modified button before any listener is notified.
            element.updateFromElement(button);

            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("The element is not button.");
        }
    }

    @Override
    public void undo() {
        // If redo never ran, oldMargin is still -1, so nothing is restored and only an error is
        // logged.
        if (element.getElement() instanceof Button && oldMargin != -1) {
            Button button = (Button) element.getElement();
            button.setContentMargin(this.oldMargin);
            element.updateFromElement(button);

            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("The element is not button or the old margin is -1.");
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> otherElements,
                                 ElementWrapper element, Object value) {
        if (isApplicable(elements, otherElements, element)) {
            // value must be a non-null Integer: a null value fails on unboxing into the int
            // parameter, and any other type fails the cast.
            return new ButtonMarginCommand(element, (Integer) value);
        }
        return null;
    }

    @Override
    public String getCategory() {
        return "margin";
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> otherElements,
                              ElementWrapper element) {
        if (element != null && element.getElement() instanceof Button) {
            return ((Button) element.getElement()).getContentMargin();
        }
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> otherElements, ElementWrapper element) {
        if (element != null && element.getElement() instanceof Button) {
            return true;
        }
        return false;
    }

    /**
     * The elements that this command operates on.
     * 
     * @return -
     */
    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns a fixed-size one-element list, and throws when element is null, as it is after
        // the no-argument constructor.
        return Arrays.asList(element.getElement());
    }
}
