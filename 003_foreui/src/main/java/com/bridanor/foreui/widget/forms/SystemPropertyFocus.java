/*
 * Refocuses the text component after a system-property insertion and selects the inserted
 * expression. A start of 0 and an 8-character expression select 0 to 8; a start of -1 leaves the
 * selection alone.
 */
package com.bridanor.foreui.widget.forms;

class SystemPropertyFocus implements Runnable {
	final SystemPropertyAction action;
	final SystemPropertyChooser chooser;
	SystemPropertyFocus(SystemPropertyAction action, SystemPropertyChooser chooser) {
		this.action = action;
		this.chooser = chooser;
	}
	
	@Override public void run() {
		action.propertyListener.component.requestFocus();
		if ( action.selectionStart != -1 ) { 
			action.propertyListener.component.setSelectionStart(action.selectionStart);
			action.propertyListener.component.setSelectionEnd( action.selectionStart + 
				chooser.getSelectedExpression().length() );
		}
	}
}
