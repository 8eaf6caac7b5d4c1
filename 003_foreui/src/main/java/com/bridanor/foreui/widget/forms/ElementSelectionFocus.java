package com.bridanor.foreui.widget.forms;

class ElementSelectionFocus implements Runnable {
	final ElementSelectionListener outer;
	final PropertyChooserEditor chooser;
	ElementSelectionFocus(ElementSelectionListener _outer, PropertyChooserEditor _chooser) {
		outer = _outer;
		chooser = _chooser;
	}
	
	@Override public void run() {
		outer.outer.outer.component.requestFocus();
		// Selects the inserted text. Example: start 5 and a 12-character expression → 5 to 17.
		if ( outer.selectionStart != -1 ) { 
			outer.outer.outer.component.setSelectionStart(outer.selectionStart);
			outer.outer.outer.component.setSelectionEnd( outer.selectionStart +
				chooser.getSelectedExpression().length() );
		}
	}			
}
