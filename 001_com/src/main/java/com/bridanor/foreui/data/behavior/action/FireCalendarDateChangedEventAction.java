/*
 * Describes a behavior action that fires the calendar dateChanged event on its target elements.
 * When there are no targets, toString returns the plain action name; otherwise it fills __elem__
 * in the localized description with the targets joined by a comma and a space.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.util.CssValueConverter;

/**
 * Fire Calendar dateChanged event.
 * 
 */
public class FireCalendarDateChangedEventAction extends BaseElementAction {
    private static final long serialVersionUID = 1L;
    
    public String[] getParameterNames() {
        return new String[] { "targetElementIds" };
    }
    
    public static String getActionName() {
        return BUNDLE.getString("behavior.action.fire.calendar.date.changed.event");
    }
    
    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        } else {
            return BUNDLE.getString("behavior.action.fire.calendar.date.changed.event.description").replaceFirst(
                "__elem__", CssValueConverter.join(targetElementIds, ", "));
        }
    }
}
