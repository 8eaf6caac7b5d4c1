/*
 * Contract for reading and setting an element's line style as an int.
 */
package com.bridanor.foreui.data.intf;

public interface LineStyleElement
{
	int getStyle();

	void setStyle(int style);
}
