/*
 * Adds to the check box a Boolean state whose null value is painted as a filled square over the
 * unchecked box.
 */
package com.bridanor.foreui.widget.selector;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box with a third state: TRUE checked, FALSE unchecked, null partly checked (drawn as
 * an unchecked box with a filled square in it).
 */
public class TriStateCheckBox extends JCheckBox {
	private static final long serialVersionUID = 1L;

	private Boolean state = Boolean.FALSE;

	public void setState(Boolean state) {
		this.state = state;
		// The underlying selection is true only for TRUE, so null and FALSE both leave the box
		// drawn unchecked.
		setSelected(Boolean.TRUE.equals(state));
	}

	public Boolean getState() {
		return state;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (state == null) {
			Icon icon = UIManager.getIcon("CheckBox.icon");
			// 13 pixels is used when the look and feel provides no check box icon.
			int w = icon != null ? icon.getIconWidth() : 13;
			int h = icon != null ? icon.getIconHeight() : 13;
			int x = getInsets().left;
			// Centred vertically in the component's height, left-aligned at the inset.
			int y = (getHeight() - h) / 2;
			g.setColor(isEnabled() ? getForeground() : UIManager.getColor("CheckBox.disabledText"));
			// A square half the icon's size, starting one pixel past its first quarter: with a 13
			// by 13 icon, w/4+1 is 4 and w/2 is 6, giving a 6 by 6 square 4 pixels in.
			g.fillRect(x + w / 4 + 1, y + h / 4 + 1, w / 2, h / 2);
		}
	}
}
