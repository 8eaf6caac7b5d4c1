/*
 * Action that sets a target element's background color, held as a color string that starts as
 * "#FFFFFF" and is copied on clone.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class ChangeBgColorAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;

	private String bgColor = "#FFFFFF";

	public String[] getParameterNames() {
		return new String[] { "targetElementId", "bgColor" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		// A source of any other type is silently ignored, leaving this action's fields as they
		// were.
		if (source instanceof ChangeBgColorAction) {
			ChangeBgColorAction target = (ChangeBgColorAction)source;
			setTargetElementId(target.getTargetElementId());
			setBgColor(target.getBgColor());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.bgcolor");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// Only the first "__elem__" and "__color__" markers in the localized template are filled,
		// for example with target "btn1" and color "#FF0000".
		return BUNDLE.getString("behavior.action.bgcolor.description").replaceFirst("__elem__", targetElementId).replaceFirst("__color__", bgColor);
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
}
