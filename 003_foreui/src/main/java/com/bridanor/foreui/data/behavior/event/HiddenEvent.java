/*
 * Behavior event for an element becoming hidden. It holds no state, so copyFrom does nothing; the
 * class supplies its BUNDLE label and a fixed JavaScript name.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class HiddenEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.hidden");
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
        // This is not a standard DOM event name, and it must match case exactly.
        return "Hidden";
    }

}
