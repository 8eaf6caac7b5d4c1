/*
 * Holds the target elements, a three-way visibility value and an include-children flag for an
 * action that shows, hides or toggles elements. toString picks the bundle text from the visibility
 * value, and copyFrom copies the targets and then both fields.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.CssValueConverter;

public class ChangeVisibilityAction extends BaseElementAction {

	private static final long serialVersionUID = 1L;
	/**
	 * -1 means toggle and is the default, 1 means show, and any other value means hide.
	 */
	private int visible = -1;
	private boolean includeChildren;

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "visible", "includeChildren" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		super.copyFrom(obj);
		if (obj instanceof ChangeVisibilityAction) {
			ChangeVisibilityAction action = (ChangeVisibilityAction) obj;
			setVisible(action.getVisible());
			setIncludeChildren(action.getIncludeChildren());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.visibility");
	}

	@Override
	public String toString() {
		if (targetElementIds != null && targetElementIds.size() != 0) {
			// A toggle needs no state word, so a separate bundle text with only the __elem__ token
			// is used. A value of 0, for example, takes the other branch and prints the hidden
			// label.
			if (visible == -1) {
				return BUNDLE.getString("behavior.action.visibility.toggle")
						.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "));
			} else {
				return BUNDLE.getString("behavior.action.visibility.description")
						.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
						.replaceFirst("__state__", visible == 1
								? BUNDLE.getString("behavior.action.visibility.visible")
								: BUNDLE.getString("behavior.action.visibility.hidden"));
			}
		} else {
			return getActionName();
		}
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
