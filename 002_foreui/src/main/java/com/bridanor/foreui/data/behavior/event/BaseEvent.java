package com.bridanor.foreui.data.behavior.event;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BaseFlowControl;

import javax.swing.Icon;

/**
 * The base class for all event entities.
 */
public abstract class BaseEvent extends BaseEntity {

    /**
     * An event may hold flow controls, branches and actions as children. Anything else, including
     * null, is refused.
     */
    @Override
    public boolean canAcceptChild(BaseEntity obj) {
        boolean result = false;
        if (obj instanceof BaseFlowControl) {
            result = true;
        } else if (obj instanceof BaseBranch) {
            result = true;
        } else if (obj instanceof BaseAction) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the number of properties.
     *
     * @return the property count
     */
    public int getPropertyCount() {
        // Derived from getPropertyNames, so subclasses override only the names and the count
        // follows.
        return getPropertyNames().length;
    }

    /**
     * Returns the property names.
     *
     * @return the property names
     */
    public String[] getPropertyNames() {
        // A plain event exposes no properties, so the count is zero.
        return new String[]{};
    }

    /**
     * Returns the description of the given property.
     *
     * @param name a property name
     * @return the description of the property
     */
    public String getPropertyDescription(String name) {
        // Null means there is no description, both here and for names a subclass does not know.
        return null;
    }

    @Override
    public Icon getPreferredIcon() {
        return AppResources.getIcon("behavior_event.png");
    }
}
