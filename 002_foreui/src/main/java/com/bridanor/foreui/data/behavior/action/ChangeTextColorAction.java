/*
 * Action that sets a target element's text color, held as a color string that starts as "#000000"
 * and is copied on clone.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class ChangeTextColorAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;

	private String textColor = "#000000";

	public String[] getParameterNames() {
		return new String[] { "targetElementId", "textColor" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		// Only a ChangeTextColorAction source is copied; sources of other types are silently
		// ignored.
		if (source instanceof ChangeTextColorAction) {
			ChangeTextColorAction target = (ChangeTextColorAction)source;
			setTargetElementId(target.getTargetElementId());
			setTextColor(target.getTextColor());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.textcolor");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// Fills the first "__elem__" and "__color__" markers of the localized template, for
		// example target "title" with "#333333".
		return BUNDLE.getString("behavior.action.textcolor.description").replaceFirst("__elem__", targetElementId).replaceFirst("__color__", textColor);
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
