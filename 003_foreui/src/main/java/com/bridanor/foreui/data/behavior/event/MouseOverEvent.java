/*
 * A mouse-over event that the user can switch between element-local and global. The flag drives
 * the label suffix and isGlobalEvent, but propagation keeps the base default of false.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Mouse over event.
 */
public class MouseOverEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false. Only copyFrom and setGlobalEvent change it.
     */
    private boolean globalEvent = false;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.mouseover");
    }

    @Override
    public String toString() {
        String globalText = isGlobalEvent() ? (" " + BUNDLE
                .getString("behavior.editor.event.global.postfix")) : "";
        return getEventName() + globalText;
    }

    @Override
    protected void copyFrom(BaseEntity o) {
        // The flag is taken from any event type. For example, copying from KeyUpEvent, which is
        // always global, sets it to true.
        if (o instanceof BaseEvent) {
            setGlobalEvent(((BaseEvent) o).isGlobalEvent());
        }
    }

    @Override
    public boolean isGlobalEvent() {
        return globalEvent;
    }

    public void setGlobalEvent(boolean globalEvent) {
        this.globalEvent = globalEvent;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String getJsEventName() {
        // There is no shouldStopPropagation override here, so propagation is never halted, unlike
        // MouseUpEvent.
        return "mouseover";
    }

}
