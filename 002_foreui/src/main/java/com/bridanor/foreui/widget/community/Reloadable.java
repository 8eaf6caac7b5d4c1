package com.bridanor.foreui.widget.community;

/**
 * Provides method for reloading a component.
 */
public interface Reloadable {
	/** Reloads the component */
	public void reload();
}
