package com.bridanor.foreui;

/**
 * A single no-argument action, run through perform.
 */
public interface Action2 {
	/**
	 * Perform an action.
	 */
	void perform();
}
