/*
 * Defines the CURRENT_SECONDS system property with type 0, a bundle-supplied comment, and method
 * name getCurrentSeconds.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentSeconds extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentSeconds() {
		setName("CURRENT_SECONDS");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.seconds"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentSeconds";
	}

}
