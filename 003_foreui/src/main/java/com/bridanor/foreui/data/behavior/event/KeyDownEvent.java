/*
 * Behavior event for a key being pressed. It holds no state and reports itself as always global,
 * and it is not editable.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Key down event.
 */
public class KeyDownEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.keydown");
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
        return "keydown";
    }

    @Override
    public boolean isGlobalEvent() {
        // This is fixed at true and, unlike MouseDownEvent, cannot be switched off because there
        // is no field or setter.
        return true;
    }

}
