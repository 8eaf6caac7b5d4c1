/*
 * Defines the CURRENT_CURSOR_Y system property with type 0, a bundle-supplied comment, and method
 * name getCurrentCursorY.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentCursorY extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentCursorY() {
		setName("CURRENT_CURSOR_Y");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.cursor.y"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentCursorY";
	}

}
