/*
 * Calls DialogTopmostSuspender.hideWindows before the menu is shown and
 * DialogTopmostSuspender.showWindows after it is hidden, so those two calls bracket the time the
 * menu is visible.
 */
package com.bridanor.foreui.widget.enhance;

import javax.swing.JPopupMenu;

@Deprecated
public class HookedPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	public HookedPopupMenu() {
		super();
	}

	public HookedPopupMenu(String label) {
		super(label);
	}

	public void setVisible(boolean b) {
		if (b) {
			DialogTopmostSuspender.hideWindows();
		}
		super.setVisible(b);
		if (!b) {
			DialogTopmostSuspender.showWindows();
		}
	}
}
