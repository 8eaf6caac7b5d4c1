/*
 * Behavior event whose name is free text set by the caller rather than a bundle string. As a
 * ParsableTextWrapper it offers that name as a single string-valued parse step that can be
 * rewritten in place.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import javax.swing.Icon;

/**
 * The custom event.
 */
public class CustomEvent extends BaseEvent implements ParsableTextWrapper {

    private static final long serialVersionUID = 1L;
    private String eventName;

    @Override
    protected void copyFrom(BaseEntity entity) {
        if (entity instanceof CustomEvent) {
            setEventName(((CustomEvent) entity).getEventName());
        }
    }

    public String getEventName() {
        return this.eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return getEventName();
    }

    @Override
    public Icon getPreferredIcon() {
        return AppResources.getIcon("behavior_custom_event.png");
    }

    @Override
    public int getParseSteps() {
        return 1;
    }

    @Override
    public boolean isParsableTextAsString(int parseStep) {
        return true;
    }

    @Override
    public void updateParsableText(String oldText, String newText, int parseStep) {
        setEventName(getEventName().replaceAll(oldText, newText));
    }
}
