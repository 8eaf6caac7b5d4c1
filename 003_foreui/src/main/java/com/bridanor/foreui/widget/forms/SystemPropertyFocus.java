package com.bridanor.foreui.widget.forms;

class SystemPropertyFocus implements Runnable {
	final SystemPropertyAction outer;
	final SystemPropertyChooser chooser;
	SystemPropertyFocus(SystemPropertyAction _outer, SystemPropertyChooser _chooser) {
		outer = _outer;
		chooser = _chooser;
	}
	
	@Override public void run() {
		outer.outer.component.requestFocus();
		// -1 means nothing was inserted, so only focus is restored.
		if ( outer.selectionStart != -1 ) { 
			outer.outer.component.setSelectionStart(outer.selectionStart);
			outer.outer.component.setSelectionEnd( outer.selectionStart + 
				chooser.getSelectedExpression().length() );
		}
	}
}
