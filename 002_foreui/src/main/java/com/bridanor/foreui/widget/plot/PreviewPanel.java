package com.bridanor.foreui.widget.plot;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.util.ComponentAccess;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * A pattern fill preview panel. <br>
 * 文件名称：PreviewPanel.java
 * 
 */
public class PreviewPanel extends JComponent {
	private static final long serialVersionUID = 1L;

	// Language bundle.
	private static final ResourceBundle bundle = AppResources
			.getResourceBundle();

	// Preview image.
	private Image image;
	// true if we should tile the image.
	private boolean tiled;
	// Alpha level.
	private int alpha;
	// Base fill color.
	private Color fillColor = Color.WHITE;

	/** New empty PreviewPanel(150*150) */
	public PreviewPanel() {
		setPreferredSize(new Dimension(150, 150));
		// This takes the full-size rumple image, while PatternIcon uses a copy scaled to fit
		// 64x64, so tiles here can be larger.
		image = AppResources.getIcon("rumple.png").getImage();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Save graphics context.
		Color c = g.getColor();

		// Fill background.
		g2.setColor(fillColor);
		int w = getWidth();
		int h = getHeight();
		g2.fillRect(0, 0, w, h);

		if (tiled) {
			Composite composite = g2.getComposite();
			// alpha is a percentage 0..100 mapped to 0..1. Values outside that range make
			// getInstance throw while painting.
			g2.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, (float) alpha / 100));

			int iW = image.getWidth(null);
			int iH = image.getHeight(null);

			// Tiling starts at the component origin and covers the current size. The last tiles
			// may overrun and are cut off at the component's edge.
			for (int i = 0; i < h; i += iH) {
				for (int j = 0; j < w; j += iW) {
					g2.drawImage(image, j, i, null);
				}
			}
			g2.setComposite(composite);
		}

		// draw a 'preview' label
		g.setColor(Color.BLACK);
		String label = bundle.getString("plot.configure.preview");
		Dimension d = ComponentAccess.getStringSize(g, label);
		// Centers the label. The x is (w - textWidth) / 2 and the baseline is (h + textHeight) /
		// 2, e.g. for 150x150 and 60x14 text the label starts at (45, 82).
		g.drawString(label, (w - d.width) / 2, (h + d.height) / 2);

		// Restore graphics context.
		g.setColor(c);
	}

	/**
	 * Set this panel's tiled state.
	 * 
	 * @param tiled
	 *            if we should tile the image, false to just fill the background
	 *            color
	 */
	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	/**
	 * Set the alpha value of this panel's image.
	 * 
	 * @param alpha
	 *            image alpha in range {0..100}
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * Set this panel's base fill color.
	 * 
	 * @param c
	 *            base fill color
	 */
	public void setFillColor(Color c) {
		this.fillColor = c;
	}

}
