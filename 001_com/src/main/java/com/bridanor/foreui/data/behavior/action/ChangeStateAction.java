/*
 * Holds the target elements, a numeric state and an include-children flag for an action that
 * switches elements to another state. loadPropertiesFromElement seeds the state from a
 * MultiStateElement, and toString turns the state into a label through getStateString. copyFrom
 * copies the targets first and then both fields.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.util.CssValueConverter;

public class ChangeStateAction extends BaseElementAction {

	private static final long serialVersionUID = 1L;
	private int newState;
	/**
	 * includeChildren is copied and listed as a parameter, but toString does not print it.
	 */
	private boolean includeChildren;

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "newState", "includeChildren" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		super.copyFrom(obj);
		if (obj instanceof ChangeStateAction) {
			ChangeStateAction action = (ChangeStateAction) obj;
			setNewState(action.getNewState());
			setIncludeChildren(action.getIncludeChildren());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.change.state");
	}

	@Override
	public String toString() {
		if (targetElementIds != null && targetElementIds.size() != 0) {
			return BUNDLE.getString("behavior.action.change.state.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__state__", getStateString(newState));
		} else {
			return getActionName();
		}
	}

	public int getNewState() {
		return newState;
	}

	public void setNewState(int newState) {
		this.newState = newState;
	}

	@Override
	public void loadPropertiesFromElement(BaseElement element) {
		if (element instanceof MultiStateElement) {
			setNewState(((MultiStateElement) element).getState());
		}
	}

	/**
	 * Maps state codes to bundle labels: 0 is normal, 16 hovering, 32 selected and 64 disabled.
	 * Combined states add their codes, so 48 is 32 + 16 and 96 is 64 + 32. Any other value gives
	 * null.
	 */
	public static String getStateString(int state) {
		switch (state) {
			case 0:
				return BUNDLE.getString("element.state.normal");
			case 16:
				return BUNDLE.getString("element.state.hovering");
			case 32:
				return BUNDLE.getString("element.state.selected");
			case 48:
				return BUNDLE.getString("element.state.selected.hovering");
			case 64:
				return BUNDLE.getString("element.state.disabled");
			case 96:
				return BUNDLE.getString("element.state.selected.disabled");
			default:
				return null;
		}
	}

	public boolean getIncludeChildren() {
		return includeChildren;
	}

	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}
}
