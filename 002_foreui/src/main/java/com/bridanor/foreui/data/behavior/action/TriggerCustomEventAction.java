/*
 * Describes a behavior action that raises a custom event by name. It has no target element. The
 * name is stored raw and published as realCustomEventName after
 * Property.getParsedExpressionAsString. The name is the single parsable text, always treated as a
 * string, that updateParsableText rewrites by regex.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import javax.swing.Icon;

public class TriggerCustomEventAction extends BaseAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String customEventName;

	@Override
	public String[] getParameterNames() {
		return new String[] { "realCustomEventName" };
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof TriggerCustomEventAction) {
			TriggerCustomEventAction a = (TriggerCustomEventAction) entity;
			setCustomEventName(a.getCustomEventName());
		}
	}

	/**
	 * Getter behind the realCustomEventName parameter; the stored name is parsed on each call.
	 */
	public String getRealCustomEventName() {
		return Property.getParsedExpressionAsString(getCustomEventName());
	}

	public String getCustomEventName() {
		return customEventName;
	}

	public void setCustomEventName(String customEventName) {
		this.customEventName = customEventName;
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.trigger.custom.event");
	}

	@Override
	public String toString() {
		// customEventName must be set before this runs, since replaceFirst throws on a null
		// replacement; only the first __event__ is filled.
		return BUNDLE.getString("behavior.action.trigger.custom.event.description").replaceFirst("__event__", customEventName);
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_action_trigger.png");
	}

	public boolean isParsableTextAsString(int index) {
		return true;
	}

	public void updateParsableText(String regex, String replacement, int index) {
		// index is unused with one parse step; every regex match in the name is replaced.
		setCustomEventName(getCustomEventName().replaceAll(regex, replacement));
	}

	public int getParseSteps() {
		return 1;
	}
}
