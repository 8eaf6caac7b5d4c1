/*
 * Runs later from CaretTracker to refocus the text component and reapply the selection bounds
 * recorded when the popup opened; a bound still at -1 is left unchanged.
 */
package com.bridanor.foreui.widget.forms;

class CaretRestore implements Runnable {
	final CaretTracker tracker;
	CaretRestore(CaretTracker tracker) {
		this.tracker = tracker;
	}
	
	@Override public void run() {
		tracker.propertyListener.component.requestFocus();
		if ( tracker.caretStart != -1 ) { 
			tracker.propertyListener.component.setSelectionStart(tracker.caretStart);
		}
		if ( tracker.caretEnd != -1 ) {
			tracker.propertyListener.component.setSelectionEnd(tracker.caretEnd);
		}
            
	}
}
