package com.bridanor.foreui.data.intf;

public interface TextElement
{
	/**
	 * These are regex classes: a comma or tab ends a column, and a CR or LF ends a row.
	 */
	String TEXT_COLUMN_SEPARATOR = "[,\\t]";
	String TEXT_ROW_SEPARATOR = "[\\r\\n]";

	// Placeholders for commas and newlines inside text cells, so that they are not taken for column and row separators
	String COMMA_REPLACEMENT = "&comma;";
	String NEWLINE_REPLACEMENT = "&newline;";

	String getText();

	void setText(String text);
}
