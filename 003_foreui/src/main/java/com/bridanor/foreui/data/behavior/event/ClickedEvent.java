/*
 * Behavior event for a plain click. It holds no state, so copyFrom does nothing; the class only
 * supplies its BUNDLE label and the DOM event name.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Click event.
 */
public class ClickedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.clicked");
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
        // The standard DOM click event.
        return "click";
    }

}
