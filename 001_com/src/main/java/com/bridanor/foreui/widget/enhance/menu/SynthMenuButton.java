/*
 * Button that looks like a menu item by painting through the UI delegate of a hidden JMenuItem
 * that shares the button's model and enabled flag. A mouse listener switches colors and a Synth
 * state value on hover and press, and paint copies text and geometry onto the hidden item before
 * delegating. Under a Synth-based look and feel the item's background is drawn through reflective
 * calls using that state; otherwise the button fills its bounds with its own background color.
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

public class SynthMenuButton extends JButton {
	private static final long serialVersionUID = 1L;
	/**
	 * Read from UIManager once, when the class loads, so they reflect the look and feel active at
	 * that moment.
	 */
	public final static Color selectionBackground = UIManager.getColor("MenuItem.selectionBackground");
	public final static Color selectionForeground = UIManager.getColor("MenuItem.selectionForeground");
	public final static Color menuBackground = UIManager.getColor("MenuItem.background");
	public final static Color menuForeground = UIManager.getColor("MenuItem.foreground");
	private static Class<?> synthUIClass = null;
	static {
		try {
			synthUIClass = Class.forName("javax.swing.plaf.synth.SynthUI");
		}
		catch (ClassNotFoundException ex) {
			try {
				synthUIClass = Class.forName("sun.swing.plaf.synth.SynthUI");
			}
			catch (ClassNotFoundException ex2) {
			}
		}
	}
	private JMenuItem menuItem;
	private ComponentUI menuItemUI;
	/**
	 * SynthConstants value (ENABLED, MOUSE_OVER or DISABLED) passed to the Synth context when the
	 * background is painted.
	 */
	private int state;

	public SynthMenuButton() {
		super();
		initialize();
	}

	public SynthMenuButton(Action a) {
		super(a);
		initialize();
	}

	public SynthMenuButton(Icon icon) {
		super(icon);
		initialize();
	}

	public SynthMenuButton(String text, Icon icon) {
		super(text, icon);
		initialize();
	}

	public SynthMenuButton(String text) {
		super(text);
		initialize();
	}

	private void initialize() {
		menuItem = new JMenuItem();
		// Sharing the model makes the button's pressed and armed states show on the hidden menu
		// item.
		menuItem.setModel(model);
		menuItem.setEnabled(isEnabled());
		state = isEnabled() ? SynthConstants.ENABLED : SynthConstants.DISABLED;
		menuItemUI = menuItem.getUI();
		setBackground(menuBackground);
		setForeground(menuForeground);
		setSelected(false);
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setHorizontalAlignment(SwingConstants.LEFT);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Pressing restores the normal colors, so a pressed button is painted as not
				// hovered.
				setBackground(menuBackground);
				setForeground(menuForeground);
				state = isEnabled() ? SynthConstants.ENABLED : SynthConstants.DISABLED;
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				setBackground(selectionBackground);
				setForeground(selectionForeground);
				state = isEnabled() ? SynthConstants.MOUSE_OVER : SynthConstants.DISABLED;
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setBackground(menuBackground);
				setForeground(menuForeground);
				state = isEnabled() ? SynthConstants.ENABLED : SynthConstants.DISABLED;
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The null check is needed because JButton constructors, such as the Action one, can call
		// setEnabled before initialize creates the menu item.
		if (menuItem != null) {
			menuItem.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	@Override
	public void paint(Graphics g) {
		// The hidden item is in no container, so its text, size and placement are copied from the
		// button on every paint.
		menuItem.setText(getText());
		menuItem.setSize(getSize());
		menuItem.setMargin(getMargin());
		menuItem.setLocation(getLocation());
		menuItem.setAlignmentX(getAlignmentX());
		menuItem.setAlignmentY(getAlignmentY());
		menuItem.setOpaque(false);
		if (synthUIClass != null && synthUIClass.isInstance(menuItemUI)) {
			try {
				Class<?> synthUIClass = Class.forName("javax.swing.plaf.synth.SynthMenuItemUI");
				Method getContextMethod = synthUIClass.getDeclaredMethod("getContext", JComponent.class, int.class);
				// getContext and paintBackground are not public, hence the reflective access; if
				// they fail, the background is skipped but text and icon are still painted below.
				getContextMethod.setAccessible(true);
				Object synthContext = getContextMethod.invoke(menuItemUI, menuItem, state);
				Method paintBackgroundMethod = synthUIClass.getDeclaredMethod("paintBackground", SynthContext.class,
						Graphics.class, JComponent.class);
				paintBackgroundMethod.setAccessible(true);
				paintBackgroundMethod.invoke(menuItemUI, synthContext, g, menuItem);
			}
			catch (Exception e) {
			}
		}
		else {
			g.setColor(getBackground());
			Rectangle bounds = getBounds();
			g.fillRect(0, 0, bounds.width, bounds.height);
			g.setColor(getForeground());
		}
		menuItemUI.paint(g, menuItem);
	}
}
