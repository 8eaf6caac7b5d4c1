package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * When the widget is unselected:
 * <UL>
 * <LI>List - An item is unselected.
 * <LI>Radio/Checkbox - The button is unchecked.
 * <LI>Tree - A nodes' state is changed.
 * </UL>
 */
public class UnselectedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.unselected");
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
        // This is a capitalized custom name, not a DOM event. It is the counterpart of Selected
        // from SelectedEvent.
        return "Unselected";
    }

}
