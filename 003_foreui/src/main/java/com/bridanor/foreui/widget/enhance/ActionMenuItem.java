/*
 * Bridges a Swing Action into an AWT MenuItem so that it can appear in a native menu.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * AWT menu item (native menu bar) labelled with the action's NAME; a click runs the action with
 * this item as the event source.
 */
public class ActionMenuItem extends MenuItem {
	private static final long serialVersionUID = 1L;

	public ActionMenuItem(final Action action) {
		// The label is fixed at construction, and a null NAME throws NullPointerException here.
		// The action's enabled state and other properties are never read.
		super(action.getValue(Action.NAME).toString());
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The incoming event is discarded. The action receives a new event with id
				// ACTION_FIRST and a null command.
				action.actionPerformed(new ActionEvent(ActionMenuItem.this, ActionEvent.ACTION_FIRST, null));
			}
		});
	}
}
