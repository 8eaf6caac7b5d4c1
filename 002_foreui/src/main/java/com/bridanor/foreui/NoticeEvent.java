/*
 * Event carrying no data, so managers can only tell it apart by type.
 */
package com.bridanor.foreui;

public class NoticeEvent extends GraphicsUtil {

	public NoticeEvent() {
		super();
	}

}
