/*
 * Defines the CURRENT_MINUTES system property with type 0, a bundle-supplied comment, and method
 * name getCurrentMinutes.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentMinutes extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentMinutes() {
		setName("CURRENT_MINUTES");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.minutes"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentMinutes";
	}

}
