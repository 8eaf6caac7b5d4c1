package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * When the widget is selected:
 * <UL>
 * <LI>List - An item is selected.
 * <LI>Radio/Checkbox - The button is checked.
 * <LI>Tree - A node is selected.
 * </UL>
 */
public class SelectedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.selected");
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
        // This is a capitalized custom name, not a DOM event. The opposite state uses Unselected,
        // from UnselectedEvent.
        return "Selected";
    }

}
