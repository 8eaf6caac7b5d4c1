/*
 * Hides the action chooser dialog and opens the element chooser over the work area. The
 * ElementSelectionListener then offers that element's properties, inserts the choice with this
 * action's quoting, and reshows the dialog.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.MainApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ElementPropertyAction implements ActionListener {
	final AddPropertyListener propertyListener;
	final boolean quoteNames;
	
	ElementPropertyAction(AddPropertyListener propertyListener, boolean quoteNames) {
		this.propertyListener = propertyListener;
		this.quoteNames = quoteNames;
	}

	
	@Override public void actionPerformed(ActionEvent e) {
		propertyListener.chooser.window.setVisible(false);
		ElementChooser.show( MainApp.mainFrame.getWorkArea(), 
			ActionChooser.bundle.getString("action.chooser.select.for.property"),
			new ElementSelectionListener(this),
			true,
			false,
			true );
	}
}
