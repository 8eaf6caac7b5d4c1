/*
 * Defines the SHIFT_KEY_STATE system property with type 0, a bundle-supplied comment, and method
 * name getShiftKeyState.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class ShiftKeyState extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public ShiftKeyState() {
		setName("SHIFT_KEY_STATE");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.shift.key.state"));
	}

	@Override
	public String getMethodName() {
		return "getShiftKeyState";
	}

}
