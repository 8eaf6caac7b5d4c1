/*
 * Text element contract adding a readable and settable horizontal alignment value.
 */
package com.bridanor.foreui.data.intf;

public interface AlignableTextElement extends TextElement
{
	int getHorAlign();

	void setHorAlign(int alignment);
}
