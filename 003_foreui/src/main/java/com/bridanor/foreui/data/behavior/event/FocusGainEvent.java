/*
 * Behavior event for an element gaining focus. It holds no state, so copyFrom does nothing; the
 * class supplies its BUNDLE label and the DOM event name.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Fires when an element gains focus.
 */
public class FocusGainEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.focus.gain");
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
        // focusin is used rather than focus; in the DOM, focusin bubbles and focus does not.
        return "focusin";
    }

}
