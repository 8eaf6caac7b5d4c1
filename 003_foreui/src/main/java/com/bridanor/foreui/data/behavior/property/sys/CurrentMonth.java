/*
 * Defines the CURRENT_MONTH system property as type 3, with a bundle comment and method name
 * getCurrentMonth.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentMonth extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentMonth() {
		setName("CURRENT_MONTH");
		setType(3);
		setComment(BUNDLE.getString("global.properties.comment.current.month"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentMonth";
	}

}
