/*
 * Behavior event for a calendar date change. It holds no state, so copyFrom does nothing; the
 * label comes from BUNDLE and the JavaScript name is a fixed string.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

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
    protected void copyFrom(BaseEntity o) {
    }

    @Override
    public String getJsEventName() {
        // This is not a native DOM event name; the underscores are part of the name.
        return "Calendar_Date_Changed";
    }

}
