/*
 * Hides the action chooser dialog and asks a SystemPropertyChooser for a system property. On
 * approval it replaces the current selection with the expression and records the insertion start.
 * It queues SystemPropertyFocus to reselect the inserted text, then shows the dialog again whether
 * or not anything was inserted.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.widget.tree.BehaviorPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class SystemPropertyAction implements ActionListener {
	final AddPropertyListener propertyListener;
	final boolean quoteNames;
	/**
	 * Stays -1 until an insertion happens, which tells the focus runnable to skip reselecting.
	 */
	int selectionStart = -1;
	
	SystemPropertyAction(AddPropertyListener propertyListener, boolean quoteNames) {
		this.propertyListener = propertyListener;
		this.quoteNames = quoteNames;
	}
	

	@Override public void actionPerformed(ActionEvent e) {
		propertyListener.chooser.window.setVisible(false);
		SystemPropertyChooser chooser = new SystemPropertyChooser(quoteNames);
		BehaviorPane.centerDialog(chooser.window);
		if(chooser.isApproved()){
			selectionStart = propertyListener.component.getSelectionStart();
		    propertyListener.component.replaceSelection( chooser.getSelectedExpression() );
		}
		SwingUtilities.invokeLater(new SystemPropertyFocus(this, chooser));
		propertyListener.chooser.window.setVisible(true);
	}		
}
