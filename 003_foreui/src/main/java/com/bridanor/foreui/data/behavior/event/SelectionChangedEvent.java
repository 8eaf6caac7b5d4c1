package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Triggered when the selection index of a widget is changed.
 * <ul>
 * <li>List/Combo Box - An item is selected/unselected.
 * <li>Radio Button - A button is checked.
 * <li>Checkboxes - A state of a box has changed.
 * </ul>
 */
public class SelectionChangedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Indicates the selected indices.
     */
    public static final String SELECTED_INDICES = "SelectedIndex";

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.selection.changed");
    }

    @Override
    public String toString() {
        return getEventName();
    }

    @Override
    protected void copyFrom(BaseEntity o) {
    }

    public String[] getPropertyNames() {
        // This is the only property this event declares.
        return new String[] { SELECTED_INDICES };
    }

    @Override
    public String getPropertyDescription(final String propertyName) {
        // The match ignores case, so "selectedindex" also matches. Any other name falls back to
        // the base, which returns null.
        if (SELECTED_INDICES.equalsIgnoreCase(propertyName)) {
            return BUNDLE.getString("behavior.event.selection.changed.indices");
        }
        return super.getPropertyDescription(propertyName);
    }

    @Override
    public String getJsEventName() {
        // This is an underscored custom name, distinct from Selected and Unselected, so each of
        // the three binds separately.
        return "Selection_Changed";
    }

}
