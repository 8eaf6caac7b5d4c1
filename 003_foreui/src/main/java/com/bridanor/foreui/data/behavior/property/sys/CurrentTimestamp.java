/*
 * Defines the CURRENT_TIMESTAMP system property with type 0, a bundle-supplied comment, and method
 * name getCurrentTimestamp.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentTimestamp extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentTimestamp() {
		setName("CURRENT_TIMESTAMP");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.timestamp"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentTimestamp";
	}

}
