package com.bridanor.foreui.widget.plot_view;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The additional bottom border panel. Used to draw the line on bottom edge.
 */
public class BottomBorderPanel extends JComponent {
	
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * PlotPane also uses this color to fill its top-left inset corner.
	 */
	public static final Color fillColor = new Color(240, 235, 230);
	
	/** @override */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		int width = getWidth();
		int height = getHeight();
		g.setColor(fillColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(Color.DARK_GRAY);
		// The bottom pixel row is height - 1; a line at height would be outside the component.
		g.drawLine(0, height - 1, width, height - 1);
	}

}
