/*
 * Stateless behavior event displayed by the localized "behavior.event.double.clicked" string;
 * copyFrom does nothing because the class has no fields.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * The double clicked event.
 */
public class DoubleClickedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.double.clicked");
    }

    @Override
    public String toString() {
        return getEventName();
    }

    @Override
    protected void copyFrom(BaseEntity entity) {
    }
}
