package com.bridanor.foreui.widget.plot;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;

import javax.swing.Icon;

/**
 * An icon which displays a preview of a pattern fill.<br>
 * 文件名称：PatternIcon.java
 *
 */
public class PatternIcon implements Icon {
	// The rumple pattern.
	private static final Image patternImage = ImageUtil.scaleToFit(ImageUtil
			.asBufferedImage(AppResources.getIcon("rumple.png").getImage()),
			64, 64);

	// If the pattern is filling the space.
	private boolean tiled = false;
	// Alpha level.
	private int alpha = 0;
	// Base fill color.
	private Color fillColor = Color.WHITE;
	// Icon width.
	private int width = 32;
	// Icon height.
	private int height = 32;

	/**
	 * new pattern icon.
	 * 
	 * @param width
	 *            icon width
	 * @param height
	 *            icon height
	 * @param tiled
	 *            if the pattern should be tiled
	 * @param alpha
	 *            alpha value
	 * @param fillColor
	 *            base fill color
	 */
	public PatternIcon(int width, int height, boolean tiled, int alpha,
			Color fillColor) {
		this.tiled = tiled;
		this.alpha = alpha;
		this.fillColor = fillColor;

		this.width = width;
		this.height = height;
	}

	/**
	 * New empty PatternIcon(32 x 32)
	 */
	public PatternIcon() {
	}

	public int getIconHeight() {
		return height;
	}

	public int getIconWidth() {
		return width;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		Color c2 = g.getColor();
		Shape clip = g.getClip();

		// Clip to the icon's own square so the last row and column of 64x64 pattern tiles cannot
		// paint past a smaller icon; the caller's clip is restored at the end.
		g.setClip(x, y, width, height);

		g2.setColor(fillColor);
		g2.fillRect(x, y, width, height);

		if (tiled) {
			Composite composite = g2.getComposite();
			// alpha is a percentage, e.g. 50 becomes 0.5f; a value outside 0..100 gives a factor
			// outside 0..1, which AlphaComposite.getInstance rejects.
			g2.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, (float) alpha / 100));

			int iW = patternImage.getWidth(null);
			int iH = patternImage.getHeight(null);

			for (int i = 0; i < height; i += iH) {
				for (int j = 0; j < width; j += iW) {
					g2.drawImage(patternImage, x + j, y + i, null);
				}
			}
			g2.setComposite(composite);
		}

		g.setColor(Color.LIGHT_GRAY);
		// Width and height minus one keep the lowered 3D border inside the width x height area the
		// icon reports.
		g.draw3DRect(x, y, width - 1, height - 1, false);

		// Color and clip are put back so the caller's Graphics looks untouched; the composite was
		// already restored inside the tiled branch.
		g.setColor(c2);
		g.setClip(clip);
	}

}
