/*
 * Action whose only setting is a target element id. Its name and description come from the
 * bundle's calendar date-changed entries.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.behavior.BaseEntity;

public class FireCalendarDateChangedEventAction extends BaseElementAction {
	private static final long serialVersionUID = 1L;
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId" };
	}

	@Override
	protected void copyFrom(BaseEntity source) {
		// Other source types are ignored, so the target id stays as it was.
		if (source instanceof FireCalendarDateChangedEventAction) {
			FireCalendarDateChangedEventAction target = (FireCalendarDateChangedEventAction)source;
			setTargetElementId(target.getTargetElementId());
		}
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.fire.calendar.date.changed.event");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		}
		// With a target set, the id fills the first "__elem__" marker of the description template.
		return BUNDLE.getString("behavior.action.fire.calendar.date.changed.event.description").replaceFirst("__elem__", targetElementId);
	}
}
