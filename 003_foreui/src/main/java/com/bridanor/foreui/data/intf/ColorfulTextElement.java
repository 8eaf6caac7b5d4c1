/*
 * Text element contract adding a readable and settable text color.
 */
package com.bridanor.foreui.data.intf;

import java.awt.Color;

public interface ColorfulTextElement extends TextElement
{

	Color getTextColor();

	void setTextColor(Color textColor);
}
