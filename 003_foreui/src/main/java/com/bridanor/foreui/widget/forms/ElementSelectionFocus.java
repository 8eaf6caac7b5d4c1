/*
 * Refocuses the text component after an element-property insertion. When the listener recorded a
 * start, it selects from there for the expression's length, e.g. 3 with a 10-character expression
 * gives 3 to 13.
 */
package com.bridanor.foreui.widget.forms;

class ElementSelectionFocus implements Runnable {
	final ElementSelectionListener listener;
	final PropertyChooserEditor chooser;
	ElementSelectionFocus(ElementSelectionListener listener, PropertyChooserEditor chooser) {
		this.listener = listener;
		this.chooser = chooser;
	}
	
	@Override public void run() {
		listener.action.propertyListener.component.requestFocus();
		if ( listener.selectionStart != -1 ) { 
			listener.action.propertyListener.component.setSelectionStart(listener.selectionStart);
			listener.action.propertyListener.component.setSelectionEnd( listener.selectionStart +
				chooser.getSelectedExpression().length() );
		}
	}			
}
