/*
 * Text element contract adding bold, italic and underline flags, each readable and settable.
 */
package com.bridanor.foreui.data.intf;

public interface StyledTextElement extends TextElement
{
	boolean isBold();

	void setBold(boolean bold);

	boolean isItalic();

	void setItalic(boolean italic);

	boolean isUnderline();

	void setUnderline(boolean underline);
}
