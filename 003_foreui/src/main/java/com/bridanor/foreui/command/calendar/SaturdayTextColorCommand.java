/*
 * Handles undoable edits of the color used for Saturday text in a calendar. A template instance
 * made with the no-argument constructor answers getValue and createCommand for whatever holder it
 * is given. createCommand returns a real command only when the requested color differs from the
 * stored one, otherwise null. That command remembers the color it replaces. redo and undo swap
 * between the new and the remembered color on the same calendar, refresh the wrapper and fire a
 * command event if enabled.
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

/**
 * Command for saturday text color.
 */
public class SaturdayTextColorCommand extends StyleCommand {

    private ElementWrapper calendarHolder;
    private Color newColor;
    /**
     * Snapshot of the Saturday color taken at construction, which is the value undo writes back.
     */
    private Color oldColor;

    public SaturdayTextColorCommand() {
        this(null, null);
    }

    public SaturdayTextColorCommand(ElementWrapper holder, Color newColor) {
        calendarHolder = holder;
        this.newColor = newColor;
        if (calendarHolder != null) {
            Calendar calendar = (Calendar) holder.getElement();
            // The holder's element is cast to Calendar, so a holder wrapping any other element
            // type throws ClassCastException here.
            oldColor = calendar.getSaturdayTextColor();
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedWrappers, ElementWrapper holder, Object newValue) {
        if (isApplicable(allElements, selectedWrappers, holder)) {
            Color newColor = (Color) newValue;
            Calendar calendar = (Calendar) holder.getElement();
            // A null request over an existing color, or a non-null request that does not equal the
            // current color, counts as a change. For example, gray over red passes, red over red
            // returns null.
            if ((newColor == null && calendar.getSaturdayTextColor()!= null)
                    || (newColor != null && !newColor.equals(calendar.getSaturdayTextColor()))) {
                return new SaturdayTextColorCommand(holder, newColor);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedWrappers, ElementWrapper holder) {
        // Returns null when the command does not apply, so callers cannot tell that case apart
        // from a calendar whose Saturday color is unset.
        if (isApplicable(allElements, selectedWrappers, holder)) {
            Calendar calendar = (Calendar) holder.getElement();
            return calendar.getSaturdayTextColor();
        } else
            return null;
    }

    @Override
    public String getCategory() {
        // Puts this command in the "text" category.
        return "text";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.saturday.text.color");
    }

    @Override
    public void redo() {        
        Calendar calendar = (Calendar) calendarHolder.getElement();
        // The calendar element is changed first, and the wrapper is updated from it afterwards.
        calendar.setSaturdayTextColor(newColor);
        calendarHolder.updateFromElement(calendar);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Calendar calendar = (Calendar) calendarHolder.getElement();
        calendar.setSaturdayTextColor(oldColor);
        calendarHolder.updateFromElement(calendar);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // A fixed-size list holding only the calendar this command edits.
        return Arrays.asList(calendarHolder.getElement());
    }

}
