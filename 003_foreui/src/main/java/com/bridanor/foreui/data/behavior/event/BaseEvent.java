package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BaseFlowControl;
import com.bridanor.foreui.data.behavior.flow.Delay;

import javax.swing.Icon;

/**
 * Events compose the behavior definition.
 */
public abstract class BaseEvent extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean canAcceptChild(BaseEntity child) {
        // Only flow controls, branches, actions and delays may sit under an event. A null child
        // fails every instanceof test and is rejected.
        if (child instanceof BaseFlowControl || child instanceof BaseBranch
                || child instanceof BaseAction || child instanceof Delay) {
            return true;
        }
        return false;
    }

    /**
     * By default no property has a description. Subclasses that expose properties override this.
     */
    public String getPropertyDescription(final String propertyName) {
        return null;
    }

    @Override
    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_event.png");
    }

    @Override
    public String[] getParameterNames() {
        // Returns an empty array rather than null, so callers can loop over it without a check.
        return new String[] {};
    }

    /**
     * Events without settings are fixed. Subclasses with a name or a global flag return true.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * Return the name of JavaScript event corresponding to this Event.
     * @return event-name in JavaScript.
     */
    public abstract String getJsEventName();

    /**
     * Subclasses either fix this to true or back it with an editable field.
     */
    public boolean isGlobalEvent() {
        return false;
    }

    /**
     * Whether the browser event propagation should be halted.
     */
    public boolean shouldStopPropagation() {
        return false;
    }

    /**
     * Whether the browser default behavior should be prevented.
     */
    public boolean shouldPreventDefault() {
        return false;
    }
}
