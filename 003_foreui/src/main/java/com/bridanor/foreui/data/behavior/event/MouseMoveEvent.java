/*
 * A mouse-move event that the user can switch between element-local and global. One boolean drives
 * the label suffix in toString, isGlobalEvent, and whether propagation is stopped.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

/**
 * Mouse move event.
 */
public class MouseMoveEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false. Only copyFrom and setGlobalEvent change it.
     */
    private boolean globalEvent = false;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.mousemove");
    }

    @Override
    public String toString() {
        String globalText = isGlobalEvent() ? (" " + BUNDLE
                .getString("behavior.editor.event.global.postfix")) : "";
        return getEventName() + globalText;
    }

    @Override
    protected void copyFrom(BaseEntity o) {
        // The flag is taken from any event type. Copying from GlobalMouseMoveEvent sets it to
        // true, while copying from ClickedEvent, which keeps the base false, clears it.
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
        return "mousemove";
    }

    @Override
    public boolean shouldStopPropagation() {
        // A local mouse-move asks for propagation to be halted. A global one returns false, so the
        // event keeps propagating.
        return !isGlobalEvent();
    }

}
