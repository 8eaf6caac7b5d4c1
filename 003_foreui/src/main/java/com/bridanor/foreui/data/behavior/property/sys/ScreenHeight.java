/*
 * Defines the SCREEN_HEIGHT system property with type 0, a bundle comment, and method name
 * getScreenHeight.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class ScreenHeight extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public ScreenHeight() {
		setName("SCREEN_HEIGHT");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.screen.height"));
	}

	@Override
	public String getMethodName() {
		return "getScreenHeight";
	}

}
