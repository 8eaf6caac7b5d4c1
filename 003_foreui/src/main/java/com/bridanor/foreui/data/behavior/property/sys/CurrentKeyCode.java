/*
 * Defines the CURRENT_KEY_CODE system property with type 0, a bundle-supplied comment, and method
 * name getCurrentKeyCode.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentKeyCode extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentKeyCode() {
		setName("CURRENT_KEY_CODE");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.key.code"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentKeyCode";
	}

}
