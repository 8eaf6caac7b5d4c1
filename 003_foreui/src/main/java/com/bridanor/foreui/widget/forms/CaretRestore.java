package com.bridanor.foreui.widget.forms;

class CaretRestore implements Runnable {
	final CaretTracker outer;
	CaretRestore(CaretTracker _outer) {
		outer = _outer;
	}
	
	@Override public void run() {
		outer.outer.component.requestFocus();
		if ( outer.caretStart != -1 ) { 
			// The start is set first, then the end, so the saved range is reapplied as it was.
			outer.outer.component.setSelectionStart(outer.caretStart);
		}
		if ( outer.caretEnd != -1 ) {
			outer.outer.component.setSelectionEnd(outer.caretEnd);
		}
            
	}
}
