/*
 * Defines the CURRENT_DAY system property with type 0, a bundle comment, and method name
 * getCurrentDay.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentDay extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentDay() {
		setName("CURRENT_DAY");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.day"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentDay";
	}

}
