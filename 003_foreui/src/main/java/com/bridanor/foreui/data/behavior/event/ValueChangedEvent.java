/*
 * Behavior event whose JavaScript name is Value_Changed. It holds no state, so copyFrom does
 * nothing, and it exposes no event properties.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Value changed event.
 */
public class ValueChangedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.value.changed");
    }

    @Override
    public String toString() {
        return getEventName();
    }

    @Override
    protected void copyFrom(BaseEntity o) {
    }

    public String[] getPropertyNames() {
        // An empty list, in contrast to SelectionChangedEvent, which lists its SELECTED_INDICES
        // property here.
        return new String[] { };
    }

    @Override
    public String getJsEventName() {
        return "Value_Changed";
    }
}
