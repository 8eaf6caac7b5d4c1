/*
 * Sets whether a Rectangle element's right border is painted, as an undoable command that also
 * acts as an option source. An instance made with the no-arg constructor answers getValue and
 * createCommand for a wrapper it is handed, and createCommand returns a new instance bound to that
 * wrapper and target value. redo records the current flag before writing the new one, so undo
 * restores correctly only after a redo has run.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class ToggleRightBorderPainted extends AbstractCommand implements OptionSource {

    /**
     * The bound wrapper is fixed at construction, and previousValue holds meaning only once redo
     * has captured it.
     */
    private ElementWrapper element;
    private boolean previousValue;
    private boolean newValue;

    /**
     * This instance holds a null element, so only the methods that take an element argument can be
     * used on it.
     */
    public ToggleRightBorderPainted() {
        this(null, false);
    }

    public ToggleRightBorderPainted(ElementWrapper element, boolean newValue) {
        this.element = element;
        this.newValue = newValue;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.rectangle.right.border.painted");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
                                         ElementWrapper element, Object newValue) {
        if (isApplicable(allElements, selectedElements, element)) {
            // The comparison below unboxes value, so a null newValue throws NullPointerException
            // and a non-Boolean one throws ClassCastException here.
            Boolean value = (Boolean) newValue;
            Rectangle rect = (Rectangle) element.getElement();
            // With the border already painted, a newValue of true yields null and false yields a
            // new command, so no-op edits never reach the undo history.
            if (value != rect.isRightBorderPainted()) {
                return new ToggleRightBorderPainted(element, value);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(allElements, selectedElements, element)) {
            Rectangle rect = (Rectangle) element.getElement();
            return rect.isRightBorderPainted();
        }
        // A null result means the option does not apply, because the wrapper is null or does not
        // hold a Rectangle.
        return null;
    }

    @Override
    public void redo() {
        Rectangle rect = (Rectangle) element.getElement();
        // The flag is captured before writing so that undo can put it back, and every redo
        // refreshes it.
        previousValue = rect.isRightBorderPainted();
        rect.setRightBorderPainted(newValue);
        // The wrapper is resynchronised from the changed rectangle after each write, in both redo
        // and undo.
        element.updateFromElement(rect);
        // The property changes regardless, and only the event depends on isEnabled.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Rectangle rect = (Rectangle) element.getElement();
        rect.setRightBorderPainted(previousValue);
        element.updateFromElement(rect);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }


    @Override
    public String getCategory() {
        return "lines";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        // Only the element decides applicability, and both lists are ignored.
        if (element != null && element.getElement() instanceof Rectangle) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }

}
