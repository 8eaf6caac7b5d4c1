/*
 * Contract for elements whose border color can be read and replaced.
 */
package com.bridanor.foreui.data.intf;

import java.awt.Color;

public interface ColorfulBorderElement
{
	Color getBorderColor();

	void setBorderColor(Color borderColor);
}
