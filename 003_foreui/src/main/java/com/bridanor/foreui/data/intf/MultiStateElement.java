package com.bridanor.foreui.data.intf;

public interface MultiStateElement
{
	// Basic states, one bit each
	int STATE_NORMAL = 0x0;
	/**
	 * Flags combine with | and are tested with (state & STATE_SELECTED) != 0; STATE_NORMAL sets no
	 * bit.
	 */
	int STATE_HOVERING = 0x0010;
	int STATE_SELECTED = 0x0020;
	int STATE_DISABLED = 0x0040;

	// Combined states
	int STATE_SELECTED_HOVERING = STATE_HOVERING | STATE_SELECTED;
	/**
	 * 0x20 | 0x40 = 0x60. Hovering plus disabled has no constant of its own.
	 */
	int STATE_SELECTED_DISABLED = STATE_SELECTED | STATE_DISABLED;

	/**
	 * Gets the current state of current multi-state element.
	 * 
	 * @return The current state, combined states such as "Selected-Hovering" included.
	 */
	int getState();

	/**
	 * Sets the current state for current multi-state element.
	 * 
	 * @param state The state to be set, "Selected-Hovering" and so forth are considered supported.
	 */
	void setState(int state);

	/**
	 * List all the possible states of current element. For states with nested bit segment, you should list EACH ONE of them! (E.g. list normal,
	 * hovering, disabled, selected, selected-hovering states.)
	 * 
	 * @return All the possible states of current element.
	 */
	int[] getAvailableStates();
}
