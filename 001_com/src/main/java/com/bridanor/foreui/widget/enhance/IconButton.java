/*
 * Turns a label into a clickable icon button that swaps among normal, hover and pressed icons as
 * the mouse moves, and notifies its action listeners on click.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

public class IconButton extends JLabel {
	private static final long serialVersionUID = 1L;

	private List<ActionListener> listeners = new ArrayList<>();

	private Icon normalIcon;
	private Icon hoverIcon;
	private Icon pressedIcon;

	public IconButton() {
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Each listener gets a new event with this button as source and a null command.
				for (ActionListener listener : listeners) {
					listener.actionPerformed(new ActionEvent(IconButton.this, ActionEvent.ACTION_PERFORMED, null));
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				setIcon(hoverIcon);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setIcon(normalIcon);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				setIcon(pressedIcon);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// the event point is in the label's own coordinates
				setIcon(contains(e.getPoint()) ? hoverIcon : normalIcon);
			}
		});
	}

	public void setHoverIcon(Icon icon) {
		hoverIcon = icon;
	}

	/**
	 * Only the normal icon is shown at once; the hover and pressed icons are stored and appear at
	 * the next matching mouse event.
	 */
	public void setNormalIcon(Icon icon) {
		normalIcon = icon;
		setIcon(icon);
	}

	public void setPressedIcon(Icon icon) {
		pressedIcon = icon;
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}
}
