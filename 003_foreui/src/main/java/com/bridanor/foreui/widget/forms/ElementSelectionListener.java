package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.tree.BehaviorPane;

import javax.swing.SwingUtilities;

class ElementSelectionListener implements ElementChooser.SelectionListener {
	final ElementPropertyAction outer;
	/**
	 * Stays -1 unless a property was inserted, which tells the focus step whether to select text.
	 */
	int selectionStart = -1;
	
	ElementSelectionListener(ElementPropertyAction _outer) {
		outer = _outer;
	}
	

	@Override public void selectionPerformed(java.util.List<BaseElement> elems) {
		if (elems.size() > 0) {
			// Only the first selected element is used.
			PropertyChooserEditor chooser = new PropertyChooserEditor(elems.get(0), outer.quoteNames);
			BehaviorPane.centerDialog(chooser.window);
			if (chooser.isApproved()){
				// The start is recorded before replacing, so the inserted text can be selected
				// afterwards.
				selectionStart = outer.outer.component.getSelectionStart();
				outer.outer.component.replaceSelection( chooser.getSelectedExpression() );
			}
			// Deferred so focus and selection apply after the chooser is visible again.
			SwingUtilities.invokeLater( new ElementSelectionFocus(this, chooser) );	
		}
		outer.outer.chooser.window.setVisible(true);
	}

	@Override public void selectionCancelled() {
		outer.outer.chooser.window.setVisible(true);
	}
}
