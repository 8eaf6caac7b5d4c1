/*
 * Behavior event for scrolling inside an element's content. It holds no state and is not global,
 * so it is bound to the element and not to the page.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Triggered when content scrolled.
 */
public class ContentScrolledEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.content.scrolled");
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
        // The same DOM name as PageScrolledEvent; only isGlobalEvent tells the two apart.
        return "scroll";
    }

}
