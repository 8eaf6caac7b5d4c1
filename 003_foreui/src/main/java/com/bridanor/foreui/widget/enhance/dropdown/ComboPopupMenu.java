package com.bridanor.foreui.widget.enhance.dropdown;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Popup;

/**
 * Popup menu shown from inside another popup; while visible it keeps its parent menu on the
 * selected path so the parent stays open.
 */
public class ComboPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/**
	 * Reflective access to the popup field.
	 */
	private static Field popupField;

	/**
	 * At most one of these is set, because showPopup is looked up only when getPopup does not
	 * exist. Both stay null if the lookup fails.
	 */
	private static Method getPopupMethod;
	private static Method showPopupMethod;

	/**
	 * Used to reflectively access and change the popup field.
	 */
	private static Class<?> popupMenuClass = JPopupMenu.class;

	static {
		// A failed lookup is only printed. popupField then stays null, every read returns null,
		// and hiding does nothing.
		try {
			popupField = popupMenuClass.getDeclaredField("popup");
			popupField.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getPopupMethod = popupMenuClass.getDeclaredMethod("getPopup");
			getPopupMethod.setAccessible(true);
		} catch (NoSuchMethodException e1) {
			try {
				showPopupMethod = popupMenuClass.getDeclaredMethod("showPopup");
				showPopupMethod.setAccessible(true);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The menu we're associated with.
	 */
	private JPopupMenu parentMenu;

	/**
	 * Construct a popup menu associated with the given menu.
	 */
	public ComboPopupMenu(JPopupMenu parent) {
		this.parentMenu = parent;
	}

	/**
	 * Set the menu we're associated with.
	 */
	public void setParentMenu(JPopupMenu c) {
		this.parentMenu = c;
	}

	/**
	 * Fetch the menu we're associated with.
	 */
	public JPopupMenu getParentMenu() {
		return this.parentMenu;
	}

	/**
	 * Shows or hides the menu through reflective access to JPopupMenu's private popup members, keeping the parent menu in
	 * the selected path.
	 */
	@Override
	public void setVisible(boolean b) {
		// Only do something if we need to
		if (b == isVisible()) {
			return;
		}

		if (b == false) {
			// The flag is reset before firing, so a later hide does not fire a second cancel.
			Boolean value = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");
			if (value != null && value == Boolean.TRUE) {
				putClientProperty("JPopupMenu.firePopupMenuCanceled", Boolean.FALSE);
				firePopupMenuCanceled();
			}
			getSelectionModel().clearSelection();
		} else if (isInvokerNotMenu()) {
			// Ensure the parent menu is the selected path
			MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] { this.parentMenu, this });
		}

		if (b == true) {
			firePopupMenuWillBecomeVisible();

			// The popup returned by getPopup must be stored in the field here. showPopup is called
			// without storing anything.
			if (getPopupMethod != null) {
				this.setPopup(getPopupReflective());
			} else {
				this.invokeShowPopup();
			}
			firePropertyChange("visible", Boolean.FALSE, Boolean.TRUE);
		} else if (this.getPopupField() != null) {
			// Hiding runs only when the field holds a popup. The popup is hidden before the field
			// is cleared.
			Popup currentPopup = this.getPopupField();
			firePopupMenuWillBecomeInvisible();
			currentPopup.hide();
			this.setPopup((Popup) null);
			firePropertyChange("visible", Boolean.TRUE, Boolean.FALSE);
		}
	}

	/**
	 * Returns true unless the invoker is a JMenu.
	 */
	private boolean isInvokerNotMenu() {
		// A null invoker also returns true, so the parent path is still set.
		return !(this.getInvoker() instanceof JMenu);
	}

	/**
	 * Set the reflected popup field.
	 */
	private void setPopup(Popup p) {
		try {
			// Any failure, including a missing field, is ignored.
			this.popupField.set(this, p);
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the reflected popup field.
	 */
	private Popup getPopupField() {
		try {
			return (Popup) this.popupField.get(this);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the popup by reflection.
	 */
	private Popup getPopupReflective() {
		try {
			Object object = this.getPopupMethod.invoke(this);
			return (Popup) object;
		} catch (Exception e) {
			return null;
		}
	}

	private void invokeShowPopup() {
		try {
			this.showPopupMethod.invoke(this);
		} catch (Exception e) {

		}
	}

}
