/*
 * Hidden event for a closed window; toString returns the same localized label as getEventName,
 * read from BUNDLE.
 */
package com.bridanor.foreui.data.behavior.event;

public class WindowClosedEvent extends HiddenEvent{
	private static final long serialVersionUID = 1L;
	
	public static String getEventName(){
		return BUNDLE.getString("behavior.event.window.closed");
	}
	
	@Override
	public String toString() {
		return getEventName();
	}
}
