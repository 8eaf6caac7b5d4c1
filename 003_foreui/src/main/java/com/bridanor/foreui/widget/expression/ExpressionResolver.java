/*
 * A single static step: text taken as a string has its double quotes escaped by BaseEntity before
 * ExpressionConverter sees it. Other text reaches ExpressionConverter unchanged, with the same
 * flag.
 */
package com.bridanor.foreui.widget.expression;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.ExpressionConverter;

/**
 * Turns a behaviour parameter as the user typed it into the script expression the export writes:
 * {name} placeholders become property reads. A parameter taken as a string becomes a string
 * literal, its double quotes escaped; any other parameter is copied as a script expression.
 */
public class ExpressionResolver {

	public static String resolve(String text, boolean asString) {
		return ExpressionConverter.toJavaExpression(asString ? BaseEntity.escapeDoubleQuotationMarks(text) : text, asString);
	}
}
