/*
 * Action that shows, hides or toggles a target element, optionally applying to the element's
 * children too. The visible code chooses among three description texts in toString: the plain
 * action name, a toggle template, or a template with a visible or hidden label.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class ChangeVisibilityAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;

	// -1 toggles, 1 shows, anything else hides
	private int visible = -1;
	/**
	 * Defaults to false and is copied together with the other fields in copyFrom.
	 */
	private boolean includeChildren;

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "visible", "includeChildren" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		if (source instanceof ChangeVisibilityAction) {
			ChangeVisibilityAction target = (ChangeVisibilityAction)source;
			setTargetElementId(target.getTargetElementId());
			setVisible(target.getVisible());
			setIncludeChildren(target.getIncludeChildren());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.visibility");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// A toggle has no fixed end state, so its template only names the element.
		if (visible == -1) {
			return BUNDLE.getString("behavior.action.visibility.toggle").replaceFirst("__elem__", targetElementId);
		}
		// At this point visible is not -1: the value 1 picks the visible label, and any other
		// value, such as 0 or 2, picks the hidden label.
		return BUNDLE.getString("behavior.action.visibility.description").replaceFirst("__elem__", targetElementId)
				.replaceFirst("__state__", visible == 1 ? BUNDLE.getString("behavior.action.visibility.visible") : BUNDLE.getString("behavior.action.visibility.hidden"));
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public boolean getIncludeChildren() {
		return includeChildren;
	}

	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}
}
