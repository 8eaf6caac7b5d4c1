/*
 * Contract for reading and changing an element's font name and size.
 */
package com.bridanor.foreui.data.intf;

public interface FontAlterableTextElement
{
	String getFontName();

	void setFontName(String fontName);

	float getFontSize();

	void setFontSize(float fontSize);
}
