package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.MainApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ElementPropertyAction implements ActionListener {
	final AddPropertyListener outer;
	final boolean quoteNames;
	
	ElementPropertyAction(AddPropertyListener _outer, boolean _quoteNames) {
		outer = _outer;
		quoteNames = _quoteNames;
	}

	
	@Override public void actionPerformed(ActionEvent e) {
		// Hidden so the work area can be clicked; the selection listener shows it again in both
		// outcomes.
		outer.chooser.window.setVisible(false);
		ElementChooser.show( MainApp.mainFrame.getWorkArea(), 
			ActionChooser.bundle.getString("action.chooser.select.for.property"),
			new ElementSelectionListener(this),
			true,
			false,
			true );
	}
}
