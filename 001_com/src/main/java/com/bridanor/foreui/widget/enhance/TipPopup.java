/*
 * Keeps one tooltip popup on screen through a shared static reference: each new instance hides the
 * previous popup before showing its own.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

public class TipPopup {
	private static Popup popup;
	
	public TipPopup(JComponent component, String text, Point pos) {
		hidePopup();
		JToolTip tip = component.createToolTip();
		tip.setTipText(text);
		// The popup sits 16 pixels right of pos, in screen coordinates.
		popup = PopupFactory.getSharedInstance().getPopup(component, tip, pos.x + 16, pos.y);
		popup.show();
	}

	public static void hidePopup() {
		if(popup != null) {
			try {
				popup.hide();
			} catch (RuntimeException e) {
			}
		}
		popup= null;
	}
}
