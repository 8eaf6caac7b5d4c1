/*
 * Defines an action that only names target elements to receive focus. It adds no state beyond the
 * inherited target ids, and its description lists those ids joined by ", ", or falls back to the
 * bare action name when none are set.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.StyleUtils;

public class SetFocusAction extends BaseElementAction {

	private static final long serialVersionUID = 1L;

	public SetFocusAction() {
		super();
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds" };
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		super.copyFrom(other);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.setfocus");
	}

	@Override
	public String toString() {
		if (targetElementIds == null || targetElementIds.size() == 0) {
			return getActionName();
		} else {
			return BUNDLE
					.getString("behavior.action.setfocus.description")
					.replaceFirst("__elem__",
							StyleUtils.join(targetElementIds, ", "));
		}
	}
}
