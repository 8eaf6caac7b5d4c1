/*
 * Behavior event for a right click, mapped to the DOM contextmenu event. It holds no state. It is
 * the only event here that asks for the browser's default handling to be prevented.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Right click event.
 */
public class RightClickedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.right.clicked");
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
        return "contextmenu";
    }

    @Override
    public boolean shouldPreventDefault() {
        // Asks for the default handling of contextmenu to be prevented; every other event keeps
        // the base value of false.
        return true;
    }
}
