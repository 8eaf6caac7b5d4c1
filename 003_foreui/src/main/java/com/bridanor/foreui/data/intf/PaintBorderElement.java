/*
 * Contract for switching the painting of an element's border on or off.
 */
package com.bridanor.foreui.data.intf;

public interface PaintBorderElement
{
	boolean isPaintBorder();

	void setPaintBorder(boolean paintBorder);
}
