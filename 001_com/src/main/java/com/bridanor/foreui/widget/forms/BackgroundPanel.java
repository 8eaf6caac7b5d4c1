/*
 * A plain container with a BorderLayout that, after normal painting, fills its whole area with a
 * fixed color passed through ColorUtil.colorOrPanelBackground, so its children sit on that
 * background.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.util.ColorUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class BackgroundPanel extends JComponent {

	private static final long serialVersionUID = 1L;
	
	public BackgroundPanel() {
		setLayout(new BorderLayout());
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(ColorUtil.colorOrPanelBackground(new Color(255, 252, 247)));
		g.fillRect(0, 0, getWidth(), getHeight());
	}

}
