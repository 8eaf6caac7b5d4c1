/*
 * Wrapping, centered flow panel that paints a large light gray localized placeholder message in
 * its middle whenever it has no child components.
 */
package com.bridanor.foreui.widget.store;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class EmptyStorePanel extends JPanel {
	private static final long serialVersionUID = -7551449177886611295L;
	private static final Font labelFont = new Font("Arial", Font.BOLD, 32);
	private static final Color labelColor = new Color(200, 200, 200);
	private static final String noItemText = GlobalEnv.getResourceBundle().getString("store.window.no.item");
	
	public EmptyStorePanel() {
		super(new WrapLayout(FlowLayout.CENTER));
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (getComponentCount() == 0) {
			Font oFont = g.getFont();
			Color oColor = g.getColor();
			g.setFont(labelFont);
			g.setColor(labelColor);
			Rectangle2D area = SwingUtil.measureStringBounds(g, noItemText);
			g.drawString(noItemText, (int)((getWidth() - area.getWidth()) / 2f), (int)((getHeight() - area.getHeight()) / 2f + area.getY()));
			g.setColor(oColor);
			g.setFont(oFont);
		}
	}
}
