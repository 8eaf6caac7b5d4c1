package com.bridanor.foreui.widget.forms;

class DefinedPropertyFocus implements Runnable {
	final DefinedPropertyAction outer;
	final CustomPropertyChooser chooser;
	DefinedPropertyFocus(DefinedPropertyAction _outer, CustomPropertyChooser _chooser) {
		outer = _outer;
		chooser = _chooser;
	}
	
	@Override public void run() {
		outer.outer.component.requestFocus();
		// Selects exactly the inserted expression, starting at the recorded start.
		if ( outer.selectionStart != -1 ) { 
			outer.outer.component.setSelectionStart(outer.selectionStart);
			outer.outer.component.setSelectionEnd( outer.selectionStart + 
				chooser.getSelectedExpression().length() );
		}
	}
}
