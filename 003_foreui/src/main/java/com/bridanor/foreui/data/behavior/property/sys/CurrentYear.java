/*
 * Defines the CURRENT_YEAR system property with type 0, a bundle comment, and method name
 * getCurrentYear.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentYear extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentYear() {
		setName("CURRENT_YEAR");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.year"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentYear";
	}

}
