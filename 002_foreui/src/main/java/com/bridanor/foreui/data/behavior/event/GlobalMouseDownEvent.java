/*
 * Stateless behavior event displayed by the localized "behavior.event.global.mousedown" bundle
 * string; copyFrom does nothing because the class holds no fields.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * The global mouse down event.
 */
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
    protected void copyFrom(BaseEntity entity) {
    }
}
