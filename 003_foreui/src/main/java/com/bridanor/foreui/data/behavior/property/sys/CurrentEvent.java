/*
 * Defines the CURRENT_EVENT system property with type 3, a bundle comment, and method name
 * getCurrentEvent.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentEvent extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentEvent() {
		setName("CURRENT_EVENT");
		setType(3);
		setComment(BUNDLE.getString("global.properties.comment.current.event"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentEvent";
	}

}
