/*
 * Holds the target elements and a CSS color string for an action that changes background color,
 * starting at #FFFFFF. toString shows the targets and the color, or only the action name when
 * there are no targets, and getMissingParameterNames reports a blank color.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.CssValueConverter;

import java.util.ArrayList;
import java.util.List;

public class ChangeBgColorAction extends BaseElementAction {

	private static final long serialVersionUID = 1L;
	private String bgColor = "#FFFFFF";

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "bgColor" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		// The superclass copy runs first, so the target ids are copied along with the color.
		super.copyFrom(obj);
		if (obj instanceof ChangeBgColorAction) {
			setBgColor(((ChangeBgColorAction) obj).getBgColor());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.bgcolor");
	}

	@Override
	public String toString() {
		if (targetElementIds != null && targetElementIds.size() != 0) {
			return BUNDLE.getString("behavior.action.bgcolor.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__color__", bgColor);
		} else {
			return getActionName();
		}
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> result = new ArrayList<String>();
		// A color made only of spaces counts as missing and is reported under the name color, not
		// bgColor.
		if (bgColor.trim().length() == 0) result.add("color");
		return result.toArray(new String[result.size()]);
	}
}
