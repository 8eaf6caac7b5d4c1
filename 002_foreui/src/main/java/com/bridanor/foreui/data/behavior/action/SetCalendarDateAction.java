/*
 * Holds a behavior action that writes a date value into the calendar element named by
 * targetElementId. The value is stored as typed. getRealValue passes it through
 * Property.getParsedExpressionAsString, and getParameterNames publishes that parsed form as
 * realValue. As a ParsableTextWrapper the action exposes one parsable text, the value, which
 * updateParsableText rewrites with a regex.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

public class SetCalendarDateAction extends BaseElementAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String value;

	public SetCalendarDateAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "targetElementId", "realValue" };
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof SetCalendarDateAction) {
			SetCalendarDateAction a = (SetCalendarDateAction) entity;
			setTargetElementId(a.getTargetElementId());
			setValue(a.getValue());
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Bean getter behind the realValue parameter name; the raw value itself stays untouched.
	 */
	public String getRealValue() {
		return Property.getParsedExpressionAsString(getValue());
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.calendar.date");
	}

	@Override
	public String toString() {
		if (targetElementId == null) {
			return getActionName();
		} else {
			// replaceFirst fills only the first __elem__ and the first __value__ in the template.
			return BUNDLE.getString("behavior.action.set.calendar.date.description").replaceFirst("__elem__", targetElementId).replaceFirst("__value__", value);
		}
	}

	/**
	 * index is not used because getParseSteps reports a single text; every regex match in the
	 * value is replaced.
	 */
	public void updateParsableText(String regex, String replacement, int index) {
		setValue(getValue().replaceAll(regex, replacement));
	}

	public boolean isParsableTextAsString(int index) {
		return true;
	}

	public int getParseSteps() {
		return 1;
	}
}
