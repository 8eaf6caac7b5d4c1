package com.bridanor.foreui.data.intf;

import java.awt.Color;

/**
 * If this interface is implemented, the element is in "alternate row mode". Otherwise it is not.
 */
public interface AlternateRowElement extends TextElement
{
	/**
	 * Gets the background color for the alternate rows.
	 * 
	 * @return Background color for the alternate rows.
	 */
	Color getAlternateRowBgColor();

	/**
	 * Sets the background color for the alternate rows.
	 * 
	 * @param color Background color for the alternate rows.
	 */
	void setAlternateRowBgColor(Color color);
}
