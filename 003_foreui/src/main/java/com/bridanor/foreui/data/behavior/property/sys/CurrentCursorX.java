/*
 * Defines the CURRENT_CURSOR_X system property with type 0, a bundle-supplied comment, and method
 * name getCurrentCursorX.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentCursorX extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentCursorX() {
		setName("CURRENT_CURSOR_X");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.cursor.x"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentCursorX";
	}

}
