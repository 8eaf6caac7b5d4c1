/*
 * Supplies a hint text string through its single getHint method.
 */
package com.bridanor.foreui.widget.enhance.hint;

public interface TextHint {
	String getHint();
}
