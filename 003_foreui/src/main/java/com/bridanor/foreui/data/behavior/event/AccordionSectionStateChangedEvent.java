/*
 * Behavior event for an accordion section being shown or hidden. It holds no state, so copyFrom
 * does nothing and the class only supplies its display label and JavaScript event name.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * When a section is shown/hidden in Accordion.
 */
public class AccordionSectionStateChangedEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.accordion.section.state.changed");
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
        // A fixed name that is not a standard DOM event, unlike click or keydown, and it must
        // match case exactly.
        return "SectionStateChanged";
    }

}
