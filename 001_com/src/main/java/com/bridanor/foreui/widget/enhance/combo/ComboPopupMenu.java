/*
 * Replaces JPopupMenu's show and hide with a version that reaches the superclass's private popup
 * field and getPopup method by reflection, resolved once in the static block. When shown with an
 * invoker other than a JMenu, the menu puts itself after its owner on the menu selection path, so
 * the owner stays on that path while it is open. Hiding fires a one-shot cancel event when
 * requested, clears the item selection and disposes of the Popup.
 */
package com.bridanor.foreui.widget.enhance.combo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Popup;

public class ComboPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	private static Class popupClass = JPopupMenu.class;
	/**
	 * Both handles stay null if the lookup in the static block fails; the accessors below then
	 * swallow the resulting exception and act as if no popup exists.
	 */
	private static Field popupField;
	private static Method getPopupMethod;

	static {
		try {
			popupField = popupClass.getDeclaredField("popup");
			popupField.setAccessible(true);

			getPopupMethod = popupClass.getDeclaredMethod("getPopup");
			getPopupMethod.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JPopupMenu owner;

	public ComboPopupMenu(JPopupMenu owner) {
		super();
		this.owner = owner;
	}

	public void setOwner(JPopupMenu owner) {
		this.owner = owner;
	}

	public JPopupMenu getOwner() {
		return owner;
	}

	public void setVisible(boolean b) {
		// Preconditions
		if (b == isVisible()) {
			// Returning early keeps repeated show or hide calls from firing the events below
			// twice.
			return;
		}

		if (b == true) {
			if (hasNonMenuInvoker()) {
				MenuSelectionManager.defaultManager().setSelectedPath(
						new MenuElement[] { owner, this });
			}
		} else {
			Boolean doCanceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");

			if ((doCanceled != null) && (doCanceled == Boolean.TRUE)) {
				putClientProperty("JPopupMenu.firePopupMenuCanceled",
						Boolean.FALSE);
				firePopupMenuCanceled();
			}
			getSelectionModel().clearSelection();
		}

		// Make sure popup is created from Popup by Popup Factory
		if (b) {
			firePopupMenuWillBecomeVisible();

			setPopup(queryPopup());

			firePropertyChange("visible", Boolean.FALSE, Boolean.TRUE);
		} else if (currentPopup() != null) {
			Popup oldPopup = currentPopup();

			firePopupMenuWillBecomeInvisible();
			oldPopup.hide();
			setPopup(null);

			firePropertyChange("visible", Boolean.TRUE, Boolean.FALSE);
		}
	}

	private boolean hasNonMenuInvoker() {
		if (getInvoker() instanceof JMenu) {
			return false;
		}
		return true;
	}

	private void setPopup(Popup popup) {
		try {
			popupField.set(this, popup);
		} catch (Exception e) {
		}
	}

	private Popup currentPopup() {
		try {
			return (Popup) popupField.get(this);
		} catch (Exception e) {
			return null;
		}
	}

	private Popup queryPopup() {
		try {
			return (Popup) getPopupMethod.invoke(this, new Object[] {});
		} catch (Exception e) {
			return null;
		}
	}
}
