/*
 * A custom clickable component that holds text, an icon and a horizontal alignment fraction, while
 * TextIconButtonUI does all of its painting and mouse handling. On a mouse release the UI calls
 * fireActionPerformed, and each setter repaints so a change shows at once.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;

public class TextIconButton extends JComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * addActionListener keeps this list free of duplicates, so a listener added twice is still
	 * called once per event, in the order it was first added.
	 */
	private ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();
	private String text;
	private Icon icon;
	/**
	 * Share of the free width that TextIconButtonUI.paint puts left of the icon and text: 0 keeps
	 * them at the left margin, 1 at the right margin and 0.5 centres them.
	 */
	private float alignment = 0;

	public TextIconButton() {
		this(null, null);
	}

	public TextIconButton(String text, Icon icon) {
		this.text = text;
		this.icon = icon;

		// Installing the UI also registers its mouse listeners on this button; without it nothing
		// is painted and no action ever fires.
		setUI(new TextIconButtonUI());
		setFont(new Font("Dialog", Font.PLAIN, 13));
	}

	public void addActionListener(ActionListener listener) {
		if (!actionListeners.contains(listener)) {
			actionListeners.add(listener);
		}
	}

	public void removeActionListener(ActionListener listener) {
		if (actionListeners.contains(listener)) {
			actionListeners.remove(listener);
		}
	}

	public void fireActionPerformed(ActionEvent e) {
		for (ActionListener listener : actionListeners) {
			listener.actionPerformed(e);
		}
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		repaint();
	}
	
	public float getAlignment() {
		return alignment;
	}
	
	public void setAlignment(float alignment) {
		this.alignment = alignment;
		repaint();
	}
}
