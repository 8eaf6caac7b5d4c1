/*
 * Defines the CURRENT_HOURS system property with type 0, a bundle comment, and method name
 * getCurrentHours.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentHours extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentHours() {
		setName("CURRENT_HOURS");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.hours"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentHours";
	}

}
