/*
 * Action whose only setting is a target element id. Its name and description come from the
 * bundle's iframe go-back entries.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class IFrameGoBackAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		// Other source types leave the target id unchanged.
		if (source instanceof IFrameGoBackAction) {
			IFrameGoBackAction target = (IFrameGoBackAction)source;
			setTargetElementId(target.getTargetElementId());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.iframe.go.back");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// The target id replaces the first "__elem__" in the description template.
		return BUNDLE.getString("behavior.action.iframe.go.back.description").replaceFirst("__elem__", targetElementId);
	}
}
