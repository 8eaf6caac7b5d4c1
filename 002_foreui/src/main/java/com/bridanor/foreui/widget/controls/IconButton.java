/*
 * A JButton that gives itself a 2-pixel margin on every side after any constructor; the
 * single-String constructor takes its argument as tooltip text and leaves the button without text
 * or icon.
 */
package com.bridanor.foreui.widget.controls;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * 图标按钮
 * 
 */
public class IconButton extends JButton {
	private static final long serialVersionUID = 1L;

	public IconButton() {
		initButton();
	}

	public IconButton(Action a) {
		super(a);

		initButton();
	}

	public IconButton(Icon icon) {
		super(icon);

		initButton();
	}

	public IconButton(String text, Icon icon) {
		super(text, icon);

		initButton();
	}

	public IconButton(String toolTip) {
		setToolTipText(toolTip);

		initButton();
	}

	private void initButton() {
		setMargin(new Insets(2, 2, 2, 2));
	}
}
