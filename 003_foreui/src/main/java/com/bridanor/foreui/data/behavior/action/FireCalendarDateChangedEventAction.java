/*
 * Describes an action that fires a calendar date changed event on target elements. It has no
 * settings beyond the targets, so only "tarElemIds" is listed as a parameter.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.util.StyleUtils;

/**
 * To fire Calendar Date Changed event.
 *
 */
public class FireCalendarDateChangedEventAction extends BaseElementAction {

	private static final long serialVersionUID = 1L;

	public FireCalendarDateChangedEventAction() {
		super();
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] { "tarElemIds" };
	}

    public static String getActionName() {
        return BUNDLE.getString("behavior.action.fire.calendar.date.changed.event");
    }

    @Override
    public String toString() {
        // Without targets only the action name is shown.
        if (targetElementIds == null || targetElementIds.size() == 0) {
            return getActionName();
        } else {
            // Target ids are joined with ", " into the __elem__ placeholder.
            return BUNDLE.getString("behavior.action.fire.calendar.date.changed.event.description").replaceFirst("__elem__",
                StyleUtils.join(this.targetElementIds, ", "));
        }
    }
}
