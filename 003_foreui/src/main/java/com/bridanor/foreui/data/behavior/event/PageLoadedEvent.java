/*
 * Behavior event whose JavaScript name is Page_Loaded. It holds no state, so copyFrom does
 * nothing; only its BUNDLE label and that name are supplied.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Page onload event.
 */
public class PageLoadedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.page.loaded");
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
        // This is not the native DOM load event name; the underscore is part of the name.
        return "Page_Loaded";
    }
}
