package com.bridanor.foreui.widget.plot_view;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The additional right border panel. Used to draw the line on right edge.
 */
public class RightBorderPanel extends JComponent {

	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	private static final Color fillColor = new Color(240, 235, 230);
	
	public RightBorderPanel() {
		setOpaque(true);
		setBackground(Color.LIGHT_GRAY);
	}
	
	/** @override */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		int width = getWidth();
		int height = getHeight();
		g.setColor(fillColor);
		// The fill covers the whole area, hiding the light gray background set in the constructor.
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(Color.DARK_GRAY);
		// The last visible pixel column is width - 1; drawing at width would fall outside the
		// component.
		g.drawLine(width - 1, 0, width - 1, height - 1);
	}

}
