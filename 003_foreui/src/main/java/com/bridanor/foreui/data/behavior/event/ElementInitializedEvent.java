package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * When an element's "Show on Init" is set to false initialization happens only
 * when the hide/show action shows the element and the element is initialized
 * itself.
 */
public class ElementInitializedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.element.initialized");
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
        // This is a capitalized custom name, not a native DOM event. The class has no fields, so
        // copyFrom is empty.
        return "Initialized";
    }

}
