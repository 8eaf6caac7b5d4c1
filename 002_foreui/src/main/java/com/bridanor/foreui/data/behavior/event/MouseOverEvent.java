/*
 * Stateless behavior event displayed by the localized "behavior.event.mouseover" string; copyFrom
 * does nothing because the class holds no fields.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * The mouse over event.
 */
public class MouseOverEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.mouseover");
    }

    @Override
    public String toString() {
        return getEventName();
    }

    @Override
    protected void copyFrom(BaseEntity entity) {
    }
}
