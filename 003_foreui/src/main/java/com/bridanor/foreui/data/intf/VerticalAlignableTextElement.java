/*
 * Text element contract adding a readable and settable vertical alignment value.
 */
package com.bridanor.foreui.data.intf;

public interface VerticalAlignableTextElement extends TextElement
{
	int getVertAlign();

	void setVertAlign(int alignment);
}
