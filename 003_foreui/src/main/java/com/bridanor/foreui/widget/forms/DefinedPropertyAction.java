package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.widget.tree.BehaviorPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DefinedPropertyAction implements ActionListener {
	final AddPropertyListener outer;
	final boolean quoteNames;
	int selectionStart = -1;
	
	DefinedPropertyAction(AddPropertyListener _outer, boolean _quoteNames) {
		outer = _outer;
		quoteNames = _quoteNames;
	}

	
	@Override public void actionPerformed(ActionEvent e) {
		outer.chooser.window.setVisible(false);
		// Uses the chooser's plot, so only that plot's defined properties are offered.
		CustomPropertyChooser chooser = new CustomPropertyChooser(
			outer.chooser.plot, quoteNames);	
		BehaviorPane.centerDialog(chooser.window);
		
		if(chooser.isApproved()){
			selectionStart = outer.component.getSelectionStart();
			// Inserts the expression of the chosen property.
			outer.component.replaceSelection( chooser.getSelectedExpression() );
		}
		// Deferred so focus and selection apply after the chooser is shown again.
		SwingUtilities.invokeLater( new DefinedPropertyFocus(this, chooser) );
		outer.chooser.window.setVisible(true);
	}	
}
