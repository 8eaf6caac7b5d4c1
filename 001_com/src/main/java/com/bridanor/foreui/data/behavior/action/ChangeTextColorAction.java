/*
 * Holds the target elements and a CSS color string for an action that changes text color, starting
 * at #000000. copyFrom copies the superclass targets and then the color, and toString puts both
 * into the bundle description.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.CssValueConverter;

import java.util.ArrayList;
import java.util.List;

public class ChangeTextColorAction extends BaseElementAction {

	private static final long serialVersionUID = 1L;
	private String textColor = "#000000";

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "textColor" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		super.copyFrom(obj);
		if (obj instanceof ChangeTextColorAction) {
			setTextColor(((ChangeTextColorAction) obj).getTextColor());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.textcolor");
	}

	@Override
	public String toString() {
		// With no targets, only the action name is shown.
		if (targetElementIds != null && targetElementIds.size() != 0) {
			return BUNDLE.getString("behavior.action.textcolor.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__color__", textColor);
		} else {
			return getActionName();
		}
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	@Override
	public String[] getMissingParameterNames() {
		List<String> result = new ArrayList<String>();
		// A color made only of spaces is reported as missing under textColor; an empty result
		// means nothing is missing.
		if (textColor.trim().length() == 0) result.add("textColor");
		return result.toArray(new String[result.size()]);
	}
}
