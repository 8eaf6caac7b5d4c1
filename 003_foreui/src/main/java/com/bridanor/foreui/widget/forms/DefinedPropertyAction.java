/*
 * Hides the action chooser dialog and asks a CustomPropertyChooser for a property of the chooser's
 * plot. If the user approves, it replaces the current selection with the property's expression and
 * records where that insertion starts. DefinedPropertyFocus then reselects the inserted text, and
 * the dialog is shown again in both outcomes.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.widget.tree.BehaviorPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DefinedPropertyAction implements ActionListener {
	final AddPropertyListener propertyListener;
	final boolean quoteNames;
	/**
	 * Stays -1 until an insertion happens, which tells the focus runnable to skip reselecting.
	 */
	int selectionStart = -1;
	
	DefinedPropertyAction(AddPropertyListener propertyListener, boolean quoteNames) {
		this.propertyListener = propertyListener;
		this.quoteNames = quoteNames;
	}

	
	@Override public void actionPerformed(ActionEvent e) {
		propertyListener.chooser.window.setVisible(false);
		CustomPropertyChooser chooser = new CustomPropertyChooser(
			propertyListener.chooser.plot, quoteNames);	
		BehaviorPane.centerDialog(chooser.window);
		
		if(chooser.isApproved()){
			selectionStart = propertyListener.component.getSelectionStart();
			// Inserts the expression of the chosen property.
			propertyListener.component.replaceSelection( chooser.getSelectedExpression() );
		}
		SwingUtilities.invokeLater( new DefinedPropertyFocus(this, chooser) );
		propertyListener.chooser.window.setVisible(true);
	}	
}
