package com.bridanor.foreui;

/**
 * A hotkey registry.
 */
public interface HotkeyRegistry {
	/**
	 * Adds a manager to the registry.
	 * @param manager The manager.
	 */
	public void addManager(HotkeyManager manager);
	/**
	 * Removes a manager from the registry.
	 * @param manager The manager.
	 */
	public void removeManager(HotkeyManager manager);
	/**
	 * Fires an event to all the managers under this registry.
	 * @param event The event.
	 */
	public void fire(GraphicsUtil event);
	
}
