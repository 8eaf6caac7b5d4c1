/*
 * Defines the ALT_KEY_STATE system property with type 0, a bundle comment, and method name
 * getAltKeyState.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class AltKeyState extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public AltKeyState() {
		setName("ALT_KEY_STATE");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.alt.key.state"));
	}

	@Override
	public String getMethodName() {
		return "getAltKeyState";
	}

}
