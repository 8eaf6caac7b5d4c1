/*
 * Handles undoable changes to the color of a calendar's Sunday text. Like the other calendar color
 * commands, a no-argument instance produces bound commands through createCommand, but only when
 * the requested color differs from the element's current one. The bound command saves the old
 * color at construction, applies the new one in redo and restores the old one in undo. Unlike its
 * base class, it reports the "text" category.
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

public class SundayTextColorCommand extends StyleCommand {

    private ElementWrapper wrapper;
    private Color newColor;
    private Color oldColor;

    public SundayTextColorCommand() {
        this(null, null);
    }

    public SundayTextColorCommand(ElementWrapper wrapper, Color newColor) {
        this.wrapper = wrapper;
        this.newColor = newColor;

        if (wrapper != null) {
            Calendar element = (Calendar) wrapper.getElement();
            oldColor = element.getSundayTextColor();
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object newValue) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            Color color = (Color) newValue;

            Calendar element = (Calendar) currentElement.getElement();
            
            // For example, a current color of null with a requested blue yields a command, and
            // blue over blue yields null.
            if ((color == null && element.getSundayTextColor() != null) 
                    || (color != null && !color.equals(element.getSundayTextColor()))) {
                return new SundayTextColorCommand(currentElement, color);
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Returns null both when the target is not a calendar and when the calendar has no Sunday text
     * color, so callers cannot tell the two cases apart.
     */
    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        if (isApplicable(allElements, selectedElements, currentElement)) {            
            return ((Calendar) currentElement.getElement()).getSundayTextColor();
        } else {
            return null;
        }
    }

    /**
     * Overrides the base "styling" category so that this option is grouped under "text".
     */
    @Override
    public String getCategory() {
        return "text";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.sunday.text.color");
    }

    @Override
    public void redo() {
        Calendar element = (Calendar) wrapper.getElement();
        element.setSundayTextColor(newColor);
        wrapper.updateFromElement(element);
        
        // The element and wrapper are updated either way; only the event depends on isEnabled().
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        // Restores the color saved at construction, which may be null if the element had none.
        Calendar element = (Calendar) wrapper.getElement();
        element.setSundayTextColor(oldColor);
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
