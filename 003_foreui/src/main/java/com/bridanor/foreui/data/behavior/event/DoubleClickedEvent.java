/*
 * Behavior event for a double click. It holds no state, so copyFrom does nothing; the class
 * supplies its BUNDLE label and the DOM event name.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Double click event.
 */
public class DoubleClickedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.double.clicked");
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
        // The standard DOM name for a double click.
        return "dblclick";
    }

}
