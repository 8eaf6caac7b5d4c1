/*
 * Behavior event whose JavaScript name is Loaded_As_Master. It holds no state, so copyFrom does
 * nothing; only its label and name are supplied.
 */
package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class LoadedAsMasterEvent extends BaseEvent {

    private static final long serialVersionUID = 1L;

    public static String getEventName() {
        return BUNDLE.getString("behavior.event.loaded.as.master");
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
        // This is not a standard DOM event name; the underscores are part of the name.
        return "Loaded_As_Master";
    }

}
