/*
 * Behavior event displayed by the localized "behavior.event.selection.changed" string that also
 * reports one property, so the inherited getPropertyCount returns 1 for it.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * The selection changed event.
 */
public class SelectionChangedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;
    public static final String SELECTED_INDICES = "SelectedIndex";

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.selection.changed");
    }

    @Override
    public String toString() {
        return getEventName();
    }

    @Override
    protected void copyFrom(BaseEntity entity) {
    }

    @Override
    public String[] getPropertyNames() {
        // This single name is the only one getPropertyDescription answers with its own text.
        return new String[]{SELECTED_INDICES};
    }

    @Override
    public String getPropertyDescription(String name) {
        // The match ignores case, so "selectedindex" also matches; any other name falls through to
        // the base, which returns null.
        if (SELECTED_INDICES.equalsIgnoreCase(name)) {
            return BUNDLE.getString("behavior.event.selection.changed.indices");
        }
        return super.getPropertyDescription(name);
    }
}
