/*
 * Single-method contract for any object that supplies text on request.
 */
package com.bridanor.foreui.widget.enhance.text;

public interface TextSource {

	String getText();

}
