/*
 * Behavior event for scrolling of the page as a whole. It holds no state, so copyFrom does
 * nothing. It shares its DOM name with ContentScrolledEvent and differs only in being global.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Triggered when page scrolled.
 */
public class PageScrolledEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.page.scrolled");
    }

    @Override
    public String toString() {
        return getEventName();
    }

    @Override
    protected void copyFrom(BaseEntity o) {
    }

    @Override
    public boolean isGlobalEvent() {
        // This is fixed at true and is the only difference from ContentScrolledEvent, which maps
        // to the same scroll name.
        return true;
    }

    @Override
    public String getJsEventName() {
        return "scroll";
    }

}
