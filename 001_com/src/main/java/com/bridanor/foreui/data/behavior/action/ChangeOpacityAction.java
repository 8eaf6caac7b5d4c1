/*
 * Holds the target elements and an integer opacity, starting at 0, for an action that changes
 * element opacity. copyFrom takes the targets through the superclass and then the opacity, and
 * toString prints both in the bundle description.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.CssValueConverter;

public class ChangeOpacityAction extends BaseElementAction {

	private static final long serialVersionUID = 1L;
	private int opacity = 0;

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementIds", "opacity" };
	}

	@Override
	protected void copyFrom(BaseEntity obj) {
		super.copyFrom(obj);
		if (obj instanceof ChangeOpacityAction) {
			setOpacity(((ChangeOpacityAction) obj).getOpacity());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.opacity");
	}

	@Override
	public String toString() {
		// With no targets the description would have nothing to name, so only the action name is
		// shown.
		if (targetElementIds != null && targetElementIds.size() != 0) {
			return BUNDLE.getString("behavior.action.opacity.description")
					.replaceFirst("__elem__", CssValueConverter.join(targetElementIds, ", "))
					.replaceFirst("__opacity__", String.valueOf(opacity));
		} else {
			return getActionName();
		}
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
