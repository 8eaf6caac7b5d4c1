/*
 * Behavior event with no state of its own: toString shows the localized
 * "behavior.event.calendar.date.changed" bundle text, and copyFrom is empty because there is
 * nothing to copy.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * The calendar date changed event.
 */
public class CalendarDateChangedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.calendar.date.changed");
    }

    @Override
    public String toString() {
        return getEventName();
    }

    @Override
    protected void copyFrom(BaseEntity entity) {
    }
}
