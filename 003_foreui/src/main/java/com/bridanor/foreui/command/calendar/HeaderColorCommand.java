/*
 * Handles undoable changes to a calendar's header color, following the same
 * factory-and-bound-instance pattern as the other calendar color commands. createCommand compares
 * the requested color with the element's current header color and returns a bound command, or null
 * when nothing would change. The bound command keeps both colors and applies one or the other in
 * redo and undo.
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

public class HeaderColorCommand extends StyleCommand {

    private ElementWrapper wrapper;
    private Color newColor;
    private Color oldColor;

    public HeaderColorCommand() {
        this(null, null);
    }

    public HeaderColorCommand(ElementWrapper wrapper, Color newColor) {
        this.wrapper = wrapper;
        this.newColor = newColor;

        if (wrapper != null) {
            Calendar element = (Calendar) wrapper.getElement();
            // Captured at construction, so the saved value is whatever the element held when the
            // command was created.
            oldColor = element.getHeaderColor();
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object newValue) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            // newValue must be a Color or null; any other type makes this cast throw
            // ClassCastException.
            Color color = (Color) newValue;

            Calendar element = (Calendar) currentElement.getElement();

            if ((color == null && element.getHeaderColor() != null)
                    || (color != null && !color.equals(element.getHeaderColor()))) {
                return new HeaderColorCommand(currentElement, color);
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
            return ((Calendar) currentElement.getElement()).getHeaderColor();
        } else {
            return null;
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.header.color");
    }

    @Override
    public void redo() {
        Calendar element = (Calendar) wrapper.getElement();
        element.setHeaderColor(newColor);
        // Refreshes the wrapper from the updated element before the event is fired, so listeners
        // see the wrapper already in step.
        wrapper.updateFromElement(element);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Calendar element = (Calendar) wrapper.getElement();
        element.setHeaderColor(oldColor);
        wrapper.updateFromElement(element);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns a fixed-size one-element list; adding or removing entries throws
        // UnsupportedOperationException.
        return Arrays.asList(wrapper.getElement());
    }

}
