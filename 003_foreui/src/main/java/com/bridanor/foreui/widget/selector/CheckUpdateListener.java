/*
 * Takes no arguments, so a listener learns only that the check state changed, not which nodes
 * changed.
 */
package com.bridanor.foreui.widget.selector;

/**
 * Told by CheckTreeManager once a click has changed the checked nodes.
 */
public interface CheckUpdateListener {

	public void checkUpdated();
}
