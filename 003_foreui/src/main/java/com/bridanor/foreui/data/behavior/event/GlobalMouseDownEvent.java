/*
 * A mouse-down event that is always global. It has no flag field and no setter, unlike
 * MouseDownEvent. It holds no state, so copyFrom does nothing.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class GlobalMouseDownEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.global.mousedown");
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
        return "mousedown";
    }

    @Override
    public boolean isGlobalEvent() {
        // This is fixed, so MouseDownEvent.copyFrom copying from this event sets its own flag to
        // true.
        return true;
    }

}
