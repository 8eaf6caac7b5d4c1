/*
 * Event carrying no data, distinguished from other events only by its class.
 */
package com.bridanor.foreui;

public class ResetEvent extends GraphicsUtil {

	public ResetEvent() {
		super();
	}

}
