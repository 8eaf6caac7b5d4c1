/*
 * A JButton whose only change is where its tooltip appears.
 */
package com.bridanor.foreui.widget.controls;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button whose tooltip is shown above it.
 */
public class IconButton2 extends JButton {
	private static final long serialVersionUID = 1L;

	public IconButton2() {
		super();
	}

	public IconButton2(Action a) {
		super(a);
	}

	public IconButton2(Icon icon) {
		super(icon);
	}

	public IconButton2(String text, Icon icon) {
		super(text, icon);
	}

	public IconButton2(String text) {
		super(text);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Coordinates are relative to the button's top-left: a 24-pixel-high button gives (0,
		// -34), putting the tooltip's corner 34 pixels above the button's top.
		return new Point(0, -10 - getHeight());
	}
}
