/*
 * Event carrying the UiObject given at construction; the reference cannot be reassigned
 * afterwards.
 */
package com.bridanor.foreui;

import com.bridanor.foreui.command.UiObject;

public class ObjectEvent extends GraphicsUtil {

	private final UiObject object;
	
	public ObjectEvent(UiObject object) {
		super();
		this.object = object;
	}

	public UiObject getObject() {
		return object;
	}

}
