package com.bridanor.foreui;

/**
 * Receives the events fired by a
 * {@link HotkeyRegistry} it is added to.
 */
public interface HotkeyManager {

	/**
	 * Performs some actions to respond to
	 * a graphics util-based event.
	 * @param event The event given.
	 */
	public void onEvent(GraphicsUtil event);
}
