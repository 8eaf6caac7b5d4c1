/*
 * Refocuses the text component after a defined-property insertion and selects the expression from
 * its recorded start. A start of 5 and a 12-character expression select 5 to 17.
 */
package com.bridanor.foreui.widget.forms;

class DefinedPropertyFocus implements Runnable {
	final DefinedPropertyAction action;
	final CustomPropertyChooser chooser;
	DefinedPropertyFocus(DefinedPropertyAction action, CustomPropertyChooser chooser) {
		this.action = action;
		this.chooser = chooser;
	}
	
	@Override public void run() {
		action.propertyListener.component.requestFocus();
		// Selects exactly the inserted expression, starting at the recorded start.
		if ( action.selectionStart != -1 ) { 
			action.propertyListener.component.setSelectionStart(action.selectionStart);
			action.propertyListener.component.setSelectionEnd( action.selectionStart + 
				chooser.getSelectedExpression().length() );
		}
	}
}
