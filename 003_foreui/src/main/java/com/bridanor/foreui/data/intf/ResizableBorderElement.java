/*
 * Contract for reading and setting an element's border thickness as an int.
 */
package com.bridanor.foreui.data.intf;

public interface ResizableBorderElement
{
	int getBorderThickness();

	void setBorderThickness(int thickness);
}
