/*
 * Action that switches an element to a chosen state code, and whose description shows that state
 * through a localized label. The code can be taken from a sample element through
 * loadPropertiesFromElement, and getStateString turns it into the label.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

public class ChangeStateAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0, which getStateString labels as normal.
	 */
	private int newState;

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "newState" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof ChangeStateAction) {
			ChangeStateAction target = (ChangeStateAction)source;
			setTargetElementId(target.getTargetElementId());
			setNewState(target.getNewState());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.change.state");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// The state is inserted through getStateString, so the description names the state rather
		// than printing its number.
		return BUNDLE.getString("behavior.action.change.state.description").replaceFirst("__elem__", targetElementId).replaceFirst("__state__", getStateString(newState));
	}

	public int getNewState() {
		return newState;
	}

	public void setNewState(int newState) {
		this.newState = newState;
	}

	@Override
	public void loadPropertiesFromElement(BaseElement e){
		// Only elements implementing MultiStateElement supply a state; for any other element the
		// current value is kept.
		if(e instanceof MultiStateElement){
			setNewState(((MultiStateElement) e).getState());
		}
		
	}
	
	/**
	 * Only the six listed codes map to bundle labels; any other value, such as 80, returns null.
	 */
	public static String getStateString(int stateValue) {
		switch (stateValue) {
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
		}
		return null;
	}	
}
