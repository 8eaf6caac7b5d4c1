/*
 * Receives the elements picked in the element chooser and uses only the first. It opens a
 * PropertyChooserEditor on that element. On approval it replaces the selection with the expression
 * and records where it starts. ElementSelectionFocus reselects it later. An empty pick or a cancel
 * opens no editor, but the action chooser dialog is always shown again.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.tree.BehaviorPane;

import javax.swing.SwingUtilities;

class ElementSelectionListener implements ElementChooser.SelectionListener {
	final ElementPropertyAction action;
	/**
	 * Stays -1 unless an expression was inserted, so the focus runnable selects nothing.
	 */
	int selectionStart = -1;
	
	ElementSelectionListener(ElementPropertyAction action) {
		this.action = action;
	}
	

	@Override public void selectionPerformed(java.util.List<BaseElement> elems) {
		if (elems.size() > 0) {
			PropertyChooserEditor chooser = new PropertyChooserEditor(elems.get(0), action.quoteNames);
			BehaviorPane.centerDialog(chooser.window);
			if (chooser.isApproved()){
				selectionStart = action.propertyListener.component.getSelectionStart();
				action.propertyListener.component.replaceSelection( chooser.getSelectedExpression() );
			}
			SwingUtilities.invokeLater( new ElementSelectionFocus(this, chooser) );	
		}
		action.propertyListener.chooser.window.setVisible(true);
	}

	@Override public void selectionCancelled() {
		action.propertyListener.chooser.window.setVisible(true);
	}
}
