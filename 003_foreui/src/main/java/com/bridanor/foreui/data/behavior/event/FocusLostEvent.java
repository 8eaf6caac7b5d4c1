/*
 * Behavior event for an element losing focus. It holds no state, so copyFrom does nothing; the
 * class supplies its BUNDLE label and the DOM event name.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Fires when an element loses focus.
 */
public class FocusLostEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.focus.lost");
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
        // focusout is used rather than blur; in the DOM, focusout bubbles and blur does not.
        return "focusout";
    }

}
