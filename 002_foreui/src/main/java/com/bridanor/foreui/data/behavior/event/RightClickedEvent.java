/*
 * Stateless behavior event displayed by the localized "behavior.event.right.clicked" string;
 * copyFrom does nothing because the class holds no fields.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * The right clicked event.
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
    protected void copyFrom(BaseEntity entity) {
    }
}
