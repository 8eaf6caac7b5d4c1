/*
 * Holds an action that switches target elements to one of the states defined by MultiStateElement,
 * optionally including their children. loadPropertiesFromElement can take the state from an
 * existing element, and getStateString turns it into the localized label used by toString. Neither
 * the state nor the children flag is resolved as an expression; getParameterNames exposes both as
 * raw values.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.util.StyleUtils;

public class ChangeStateAction extends BaseElementAction {

    private static final long serialVersionUID = 1L;

    /**
     * Holds one of the MultiStateElement state constants; it stays at the int default of zero
     * until a setter or loadPropertiesFromElement changes it.
     */
    private int newState;
    
    /**
     * Copied along with the state in copyFrom and listed as a parameter, but not part of the
     * toString description.
     */
    private boolean includeChildren;

    public String[] getParameterNames() {
        return new String[] { "tarElemIds", "newState", "includeChildren" };
    }

    protected void copyFrom(BaseEntity source) {
        super.copyFrom(source);
        if (source instanceof ChangeStateAction) {
            ChangeStateAction action = (ChangeStateAction) source;
            setNewState(action.getNewState());
            setIncludeChildren(action.getIncludeChildren());
        }
    }

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.change.state");
    }

    public String toString() {
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        }

        String desc =
                BUNDLE.getString("behavior.action.change.state.description").replaceFirst("__elem__",
                        StyleUtils.join(targetElementIds, ", ")).replaceFirst("__state__",
                        getStateString(newState));
        return desc;
    }

    public int getNewState() {
        return newState;
    }

    public void setNewState(int newState) {
        this.newState = newState;
    }

    public void loadPropertiesFromElement(BaseElement element) {
        // Elements that do not implement MultiStateElement leave the current state as it is.
        if (element instanceof MultiStateElement) {
            setNewState(((MultiStateElement) element).getState());
        }
    }

    /**
     * Each of the six known constants maps to its own bundle label; any other value returns null.
     */
    public static String getStateString(int state) {
        switch (state) {
        case MultiStateElement.STATE_NORMAL:
            return BUNDLE.getString("element.state.normal");

        case MultiStateElement.STATE_HOVERING:
            return BUNDLE.getString("element.state.hovering");

        case MultiStateElement.STATE_SELECTED:
            return BUNDLE.getString("element.state.selected");

        case MultiStateElement.STATE_SELECTED_HOVERING:
            return BUNDLE.getString("element.state.selected.hovering");

        case MultiStateElement.STATE_DISABLED:
            return BUNDLE.getString("element.state.disabled");

        case MultiStateElement.STATE_SELECTED_DISABLED:
            return BUNDLE.getString("element.state.selected.disabled");

        default:
            return null;
        }
    }
    
    public boolean getIncludeChildren() {
        return this.includeChildren;
    }
    
    public void setIncludeChildren(boolean includeChildren) {
        this.includeChildren = includeChildren;
    }
}
