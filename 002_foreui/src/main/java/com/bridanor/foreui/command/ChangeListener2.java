/*
 * Callback with no arguments, run for each listener by CommandManager.fireChanged.
 */
package com.bridanor.foreui.command;

public interface ChangeListener2 {
	public void onChange();
}
