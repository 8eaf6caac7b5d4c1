/*
 * Fills its whole area with the colour that LookAndFeelColors.orPanelBackground returns for a
 * fixed default, and lays out its children with BorderLayout.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.util.LookAndFeelColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A panel with a solid filled background.
 */
@SuppressWarnings("serial")
public class BackgroundPanel extends JComponent {
	
	/**
	 * Constructor.
	 */
	public BackgroundPanel() {
		super();
		setLayout(new BorderLayout());
	}
	
	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		g.setColor(LookAndFeelColors.orPanelBackground(new Color(0xFFFCF7)));
		// The fill covers the full width and height on every paint, and children are painted over
		// it afterwards.
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
