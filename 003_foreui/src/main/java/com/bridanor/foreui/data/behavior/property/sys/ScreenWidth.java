/*
 * Defines the SCREEN_WIDTH system property with type 0, a bundle comment, and method name
 * getScreenWidth.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class ScreenWidth extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public ScreenWidth() {
		setName("SCREEN_WIDTH");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.screen.width"));
	}

	@Override
	public String getMethodName() {
		return "getScreenWidth";
	}

}
