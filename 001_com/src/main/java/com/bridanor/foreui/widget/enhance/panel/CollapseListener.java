/*
 * Callbacks that CollapsiblePanel fires after each collapsed-state change, one per direction.
 */
package com.bridanor.foreui.widget.enhance.panel;

public interface CollapseListener {
	public void expand();
	public void collapse();
}
