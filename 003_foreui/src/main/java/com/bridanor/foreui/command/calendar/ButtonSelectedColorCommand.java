/*
 * Records an undoable change to a calendar element's button selected color. An instance built with
 * no arguments acts as a factory: createCommand checks the target and the requested color, and
 * returns a new instance bound to that element only when the color would really change. The bound
 * instance saves the element's prior color when it is constructed. Redo writes the new color and
 * undo writes the saved one; each then refreshes the wrapper and notifies the command manager when
 * enabled.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class ButtonSelectedColorCommand extends StyleCommand {

    private ElementWrapper wrapper;
    private Color newColor;
    /**
     * Read once in the constructor, before any redo, so that undo can restore it; it stays null
     * for the factory instance.
     */
    private Color oldColor;

    public ButtonSelectedColorCommand() {
        this(null, null);
    }

    public ButtonSelectedColorCommand(ElementWrapper wrapper, Color newColor) {
        this.wrapper = wrapper;
        this.newColor = newColor;

        // A null wrapper marks the factory instance, which has no element to read from.
        if (wrapper != null) {
            Calendar element = (Calendar) wrapper.getElement();
            oldColor = element.getButtonSelectedColor();
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object newValue) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            Color color = (Color) newValue;

            Calendar element = (Calendar) currentElement.getElement();

            // Null is handled on both sides. Null over red creates a command, while red over red
            // or null over null returns null, so no empty step is recorded.
            if ((color == null && element.getButtonSelectedColor() != null)
                    || (color != null && !color.equals(element.getButtonSelectedColor()))) {
                return new ButtonSelectedColorCommand(currentElement, color);
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            return ((Calendar) currentElement.getElement()).getButtonSelectedColor();
        } else {
            return null;
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.button.selected.color");
    }

    @Override
    public void redo() {
        // Redo and undo need an instance built with a non-null wrapper, as createCommand produces.
        Calendar element = (Calendar) wrapper.getElement();
        element.setButtonSelectedColor(newColor);
        wrapper.updateFromElement(element);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Calendar element = (Calendar) wrapper.getElement();
        element.setButtonSelectedColor(oldColor);
        wrapper.updateFromElement(element);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(wrapper.getElement());
    }

}
