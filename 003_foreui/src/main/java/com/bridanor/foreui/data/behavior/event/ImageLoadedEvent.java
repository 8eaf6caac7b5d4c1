/*
 * Behavior event for an image finishing loading. It holds no state, so copyFrom does nothing; the
 * class supplies its BUNDLE label and the DOM event name.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Triggered when image is loaded.
 */
public class ImageLoadedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.image.loaded");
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
        // The standard DOM load event.
        return "load";
    }

}
