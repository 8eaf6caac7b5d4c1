/*
 * Immutable pair of the changed object and the property's name, both fixed at construction.
 */
package com.bridanor.foreui.event;

/**
 * One property of one object changed; the outline updates that entry.
 */
public class OutlineUpdateEvent extends AppEvent {

    private final Object target;

    /**
     * Property name as the sender spells it; nothing checks it against the target.
     */
    private final String property;

    public OutlineUpdateEvent(Object target, String property) {
        this.target = target;
        this.property = property;
    }

    public Object getTarget() {
        return target;
    }

    public String getProperty() {
        return property;
    }
}
