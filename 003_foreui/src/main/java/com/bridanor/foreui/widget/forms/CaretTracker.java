/*
 * Records the text component's selection when the popup becomes visible and queues a CaretRestore
 * when it hides. Both bounds stay -1 until the first opening.
 */
package com.bridanor.foreui.widget.forms;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class CaretTracker implements PopupMenuListener {
	final AddPropertyListener propertyListener;
	int caretStart = -1;
	int caretEnd = -1;
	
	CaretTracker(AddPropertyListener propertyListener) {
		this.propertyListener = propertyListener;
	}
	

	@Override public void popupMenuCanceled(PopupMenuEvent e) {}
	 
	@Override public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		caretStart = propertyListener.component.getSelectionStart();
		caretEnd = propertyListener.component.getSelectionEnd();
	}
	 
	@Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	    // Deferred to a later event so the restore runs after the popup's closing completes.
	    SwingUtilities.invokeLater( new CaretRestore(this) );
	 }
}
