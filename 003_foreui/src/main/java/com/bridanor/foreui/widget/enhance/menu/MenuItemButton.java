/*
 * A JButton that looks like a menu item: it keeps a hidden JMenuItem that shares its button model,
 * and lets that item's UI delegate draw onto the button's own Graphics. Each paint first copies
 * the button's text, size, margin, location and alignment onto the menu item. The mouse listener
 * switches between the look-and-feel's normal and selection colors and records a Synth state. That
 * state picks the Synth background; with other look-and-feels a plain color fill is used instead.
 * init must run in every constructor because paint relies on menuItem and componentUI.
 */
package com.bridanor.foreui.widget.enhance.menu;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;

public class MenuItemButton extends JButton {

	private static final long serialVersionUID = 1L;
	/**
	 * Read once when the class loads, so a later look-and-feel change does not update these
	 * colors; a key missing from UIManager yields null.
	 */
	public static final Color selectionBackground = UIManager
			.getColor("MenuItem.selectionBackground");
	public static final Color selectionForeground = UIManager
			.getColor("MenuItem.selectionForeground");
	public static final Color background = UIManager
			.getColor("MenuItem.background");
	public static final Color foreground = UIManager
			.getColor("MenuItem.foreground");
	/**
	 * Stays null when neither class name resolves, which sends paint to the plain color-fill
	 * branch.
	 */
	private static Class<?> synthUiClass = null;

	// locate the SynthUI interface, whose package differs between JDK versions
	static {
		try {
			synthUiClass = Class.forName("javax.swing.plaf.synth.SynthUI");
		} catch (ClassNotFoundException e) {
			try {
				synthUiClass = Class.forName("sun.swing.plaf.synth.SynthUI");
			} catch (ClassNotFoundException e1) {
			}
		}
	}

	private JMenuItem menuItem;
	private ComponentUI componentUI;
	/**
	 * Synth state passed to getContext: ENABLED, MOUSE_OVER or DISABLED, set by init and the mouse
	 * listener.
	 */
	private int state;

	public MenuItemButton() {
		init();
	}

	public MenuItemButton(Action a) {
		super(a);
		init();
	}

	public MenuItemButton(Icon icon) {
		super(icon);
		init();
	}

	public MenuItemButton(String text, Icon icon) {
		super(text, icon);
		init();
	}

	public MenuItemButton(String text) {
		super(text);
		init();
	}

	private void init() {
		menuItem = new JMenuItem();
		// With a shared model, the menu item's UI sees the button's rollover, pressed and armed
		// flags when it paints.
		menuItem.setModel(getModel());
		menuItem.setEnabled(isEnabled());
		state = (isEnabled() ? SynthConstants.ENABLED : SynthConstants.DISABLED);

		// Captured once, so paint keeps using this delegate.
		componentUI = menuItem.getUI();
		setBackground(background);
		setForeground(foreground);
		setSelected(false);
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setHorizontalAlignment(SwingConstants.LEFT);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A press restores the normal colors even while the pointer stays over the button,
				// so it shows unhighlighted until it is entered again.
				setBackground(background);
				setForeground(foreground);
				state = (isEnabled() ? SynthConstants.ENABLED
						: SynthConstants.DISABLED);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				setBackground(selectionBackground);
				setForeground(selectionForeground);
				state = (isEnabled() ? SynthConstants.MOUSE_OVER
						: SynthConstants.DISABLED);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setBackground(background);
				setForeground(foreground);
				state = (isEnabled() ? SynthConstants.ENABLED
						: SynthConstants.DISABLED);
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Can run from a superclass constructor, such as JButton(Action), before init has created
		// menuItem.
		if (menuItem != null) {
			menuItem.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	@Override
	public void paint(Graphics g) {
		menuItem.setText(getText());
		menuItem.setSize(getSize());
		menuItem.setMargin(getMargin());
		menuItem.setLocation(getLocation());
		menuItem.setAlignmentX(getAlignmentX());
		menuItem.setAlignmentY(getAlignmentY());
		// Non-opaque, so the menu item's UI does not fill over the background painted just below.
		menuItem.setOpaque(false);

		if (synthUiClass != null && synthUiClass.isInstance(componentUI)) {
			// paint the Synth menu item background through its non-public API
			try {
				Class c = Class
						.forName("javax.swing.plaf.synth.SynthMenuItemUI");

				Object context = null;
				Method getContextMethod = c.getDeclaredMethod("getContext",
						JComponent.class, int.class);
				getContextMethod.setAccessible(true);
				// The state selects which Synth style state (normal, hover or disabled) the
				// background is drawn for.
				context = getContextMethod.invoke(componentUI, menuItem, state);

				Method paintBackgroundMethod = c.getDeclaredMethod(
						"paintBackground", SynthContext.class, Graphics.class,
						JComponent.class);
				paintBackgroundMethod.setAccessible(true);
				// Any reflection failure is ignored, which leaves the background unpainted.
				paintBackgroundMethod.invoke(componentUI, context, g, menuItem);
			} catch (Exception e) {
			}
		} else {
			g.setColor(getBackground());
			Rectangle r = getBounds();
			// Fills the whole button with the current background, which the mouse listener
			// switches to the selection color on hover.
			g.fillRect(0, 0, r.width, r.height);
			g.setColor(getForeground());
		}
		// Text and icon come from the menu item's delegate; super.paint is never called, so the
		// button's own UI, border and children are not painted.
		componentUI.paint(g, menuItem);
	}
}
