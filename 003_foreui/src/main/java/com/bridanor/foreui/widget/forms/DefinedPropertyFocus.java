package com.bridanor.foreui.widget.forms;

class DefinedPropertyFocus implements Runnable {
	final DefinedPropertyAction outer;
	final DefinedPropertyChooser chooser;
	DefinedPropertyFocus(DefinedPropertyAction _outer, DefinedPropertyChooser _chooser) {
		outer = _outer;
		chooser = _chooser;
	}
	
	@Override public void run() {
		outer.outer.component.requestFocus();
		// Selects exactly the inserted copy text, starting at the recorded start.
		if ( outer.selectionStart != -1 ) { 
			outer.outer.component.setSelectionStart(outer.selectionStart);
			outer.outer.component.setSelectionEnd( outer.selectionStart + 
				chooser.getCopyTextExpression().length() );
		}
	}
}
