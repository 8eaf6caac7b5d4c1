/*
 * Wraps JOptionPane's static dialogs so that registered windows lose always-on-top while a dialog
 * is shown and get it back afterwards. Windows are kept in one static map. suspendAlwaysOnTop
 * saves each visible window's topmost state and clears it, and restoreAlwaysOnTop writes the saved
 * values back. Every show method runs suspend, then the blocking JOptionPane call, then restore,
 * in that order. hideWindows and showWindows use the same map to hide the registered windows and
 * later return them to their earlier visibility.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import com.bridanor.foreui.widget.forms.BorderlessResizableDialog;

/**
 * 解决Java Dialog 窗口在 置顶状态下显示 JOptionPane 时会被其置于最下
 *
 */
@Deprecated
public class AlwaysOnTopSafeOptionPane extends JOptionPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Only windows registered through registerWindow are touched. Each value holds either a topmost
	 * flag or a visibility flag, whichever method wrote it last, so mixing the suspend and hide
	 * pairs overwrites saved state. The map is static and holds every window until forgetTopmost
	 * removes it.
	 */
	private static final Map<Window, Boolean> topmostStates = new HashMap<Window, Boolean>();

	/**
	 * Calling this again for the same window replaces the flag saved before.
	 */
	public static void registerWindow(Window window) {
		AlwaysOnTopSafeOptionPane.topmostStates.put(window, window.isAlwaysOnTop());
	}

	/**
	 * Removing the entry also drops the map's reference to the window.
	 */
	public static void forgetTopmost(Window window) {
		AlwaysOnTopSafeOptionPane.topmostStates.remove(window);
	}

	public static void suspendAlwaysOnTop() {
		// A put on a key already in the map changes no structure, so updating values inside this
		// keySet loop does not upset the iterator.
		for (Window window : AlwaysOnTopSafeOptionPane.topmostStates.keySet()) {
			// Hidden windows keep their previously stored value and are left as they are.
			if (window.isVisible()) {
				// A BorderlessResizableDialog whose isNailedUp() is true counts as topmost even when it is
				// not currently always-on-top.
				AlwaysOnTopSafeOptionPane.topmostStates.put(window, window.isAlwaysOnTop() || (window instanceof BorderlessResizableDialog) && ((BorderlessResizableDialog) window).isNailedUp());
				// The window stays non-topmost until restoreAlwaysOnTop runs.
				window.setAlwaysOnTop(false);
			}
		}
	}

	public static void restoreAlwaysOnTop() {
		for (Window window : AlwaysOnTopSafeOptionPane.topmostStates.keySet()) {
			// Only windows visible now are restored, so a window hidden while the dialog was open
			// stays non-topmost.
			if (window.isVisible()) {
				Boolean b = AlwaysOnTopSafeOptionPane.topmostStates.get(window);
				// A missing flag counts as not topmost.
				window.setAlwaysOnTop(b == null ? false : b);
			}
		}
	}

	public static void hideWindows() {
		for (Window window : AlwaysOnTopSafeOptionPane.topmostStates.keySet()) {
			// The slot now holds visibility, replacing any topmost flag saved earlier.
			AlwaysOnTopSafeOptionPane.topmostStates.put(window, window.isVisible());
			// Every registered window is hidden, including ones that were already hidden, whose
			// saved value is then false.
			window.setVisible(false);
		}
	}

	public static void showWindows() {
		for (Window window : AlwaysOnTopSafeOptionPane.topmostStates.keySet()) {
			Boolean b = AlwaysOnTopSafeOptionPane.topmostStates.get(window);
			// Windows that were hidden before hideWindows ran stay hidden.
			window.setVisible(b == null ? false : b);
		}
	}

	public static String showInputDialog(Object message) {
		// Topmost is lifted first so the option pane is not pushed beneath an always-on-top
		// window. If the dialog call throws, restoreAlwaysOnTop is skipped and the windows stay
		// non-topmost.
		suspendAlwaysOnTop();
		// JOptionPane's static dialogs block until closed, so restoring runs after the user
		// answers.
		String s = JOptionPane.showInputDialog(message);
		restoreAlwaysOnTop();
		return s;
	}

	/**
	 * These static methods hide JOptionPane's methods with the same signatures. Only calls made
	 * through this class get the topmost handling.
	 */
	public static String showInputDialog(Object message, Object initialSelectionValue) {
		suspendAlwaysOnTop();
		String s = JOptionPane.showInputDialog(message, initialSelectionValue);
		restoreAlwaysOnTop();
		return s;
	}

	public static String showInputDialog(Component parentComponent, Object message) throws HeadlessException {
		suspendAlwaysOnTop();
		String s = JOptionPane.showInputDialog(parentComponent, message);
		restoreAlwaysOnTop();
		return s;
	}

	public static String showInputDialog(Component parentComponent, Object message, Object initialSelectionValue) {
		suspendAlwaysOnTop();
		String s = JOptionPane.showInputDialog(parentComponent, message, initialSelectionValue);
		restoreAlwaysOnTop();
		return s;
	}

	public static String showInputDialog(Component parentComponent, Object message, String title, int messageType) throws HeadlessException {
		suspendAlwaysOnTop();
		String s = JOptionPane.showInputDialog(parentComponent, message, title, messageType);
		restoreAlwaysOnTop();
		return s;
	}

	/**
	 * Returns the chosen selection value as JOptionPane gives it, which is null when the dialog is
	 * cancelled.
	 */
	public static Object showInputDialog(Component parentComponent, Object message, String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue) throws HeadlessException {
		suspendAlwaysOnTop();
		Object o = JOptionPane.showInputDialog(parentComponent, message, title, messageType, icon, selectionValues, initialSelectionValue);
		restoreAlwaysOnTop();
		return o;
	}

	/**
	 * Message dialogs return nothing, so only the suspend and restore calls surround the dialog.
	 */
	public static void showMessageDialog(Component parentComponent, Object message) throws HeadlessException {
		suspendAlwaysOnTop();
		JOptionPane.showMessageDialog(parentComponent, message);
		restoreAlwaysOnTop();
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) throws HeadlessException {
		suspendAlwaysOnTop();
		JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
		restoreAlwaysOnTop();
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon) throws HeadlessException {
		suspendAlwaysOnTop();
		JOptionPane.showMessageDialog(parentComponent, message, title, messageType, icon);
		restoreAlwaysOnTop();
	}

	/**
	 * The int result is JOptionPane's option value, passed through unchanged.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message) throws HeadlessException {
		suspendAlwaysOnTop();
		int i = JOptionPane.showConfirmDialog(parentComponent, message);
		restoreAlwaysOnTop();
		return i;
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) throws HeadlessException {
		suspendAlwaysOnTop();
		int i = JOptionPane.showConfirmDialog(parentComponent, message, title, optionType);
		restoreAlwaysOnTop();
		return i;
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType) throws HeadlessException {
		suspendAlwaysOnTop();
		int i = JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType);
		restoreAlwaysOnTop();
		return i;
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon) throws HeadlessException {
		suspendAlwaysOnTop();
		int i = JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType, icon);
		restoreAlwaysOnTop();
		return i;
	}

	/**
	 * The same suspend-and-restore wrapping is applied to the general option dialog. The returned
	 * int comes straight from JOptionPane.
	 */
	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) throws HeadlessException {
		suspendAlwaysOnTop();
		int i = JOptionPane.showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue);
		restoreAlwaysOnTop();
		return i;
	}

}
