/*
 * Defines a type 3 system property named CURRENT_DAY_OF_WEEK whose method name is
 * getCurrentDayOfWeek, both shorter than the class name.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentDayOfTheWeek extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentDayOfTheWeek() {
		setName("CURRENT_DAY_OF_WEEK");
		setType(3);
		setComment(BUNDLE.getString("global.properties.comment.current.day.of.week"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentDayOfWeek";
	}

}
