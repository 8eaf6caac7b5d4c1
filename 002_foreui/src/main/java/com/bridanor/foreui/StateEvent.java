/*
 * Data-free event that managers can recognise only through its class.
 */
package com.bridanor.foreui;

public class StateEvent extends GraphicsUtil {

	public StateEvent() {
		super();
	}

}
