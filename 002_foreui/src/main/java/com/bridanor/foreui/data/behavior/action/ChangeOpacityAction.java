/*
 * Action that changes a target element's opacity, held as an int that starts at 0 and is copied on
 * clone.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class ChangeOpacityAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;
	
	private int opacity = 0;

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "opacity" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		// Copies only from another ChangeOpacityAction; any other source leaves both fields
		// unchanged.
		if (source instanceof ChangeOpacityAction) {
			ChangeOpacityAction target = (ChangeOpacityAction)source;
			setTargetElementId(target.getTargetElementId());
			setOpacity(target.getOpacity());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.opacity");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// The int is turned into text before substitution, so opacity 50 fills "__opacity__" with
		// "50"; only the first marker of each kind is replaced.
		return BUNDLE.getString("behavior.action.opacity.description").replaceFirst("__elem__", targetElementId).replaceFirst("__opacity__", String.valueOf(opacity));
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
