/*
 * Paints a fixed-size swatch icon made of a solid fill color, an optional translucent tiled
 * texture and a sunken 3D frame. Painting is clipped to the icon bounds, so partial tiles at the
 * right and bottom edges are cut off, and the caller's color and clip are restored afterward. The
 * no-argument constructor keeps the defaults: a 32x32 white swatch with tiling off.
 */
package com.bridanor.foreui.widget.preview;

import com.bridanor.foreui.GlobalEnv;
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

@Deprecated
public class TiledFillIcon implements Icon {
	/**
	 * The shared texture is scaled to 64x64 once, when the class loads.
	 */
	private static final Image tile = ImageUtil.getScaledImage(ImageUtil.getBufferedImage(GlobalEnv.getImageIcon("rumple.png").getImage()), 64, 64);
	private boolean tiled = false;
	private int tileAlpha = 0;
	private Color fillColor = Color.WHITE;
	private int width = 32, height = 32;

	public TiledFillIcon(int width, int height, boolean fillTile, int tileAlpha, Color fillColor) {
		this.tiled = fillTile;
		this.tileAlpha = tileAlpha;
		this.fillColor = fillColor;
		this.width = width;
		this.height = height;
	}
	
	public TiledFillIcon() {	}
	
	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		Color oldColor = g.getColor();
		Shape oldClip = g.getClip();
		g.setClip(x, y, width, height);
		g2d.setColor(fillColor);
		g2d.fillRect(x, y, width, height);
		if (tiled) {
			Composite orig = g2d.getComposite();
			// tileAlpha is a percentage, so 40 paints the texture at 0.4 opacity; values outside 0
			// to 100 make AlphaComposite.getInstance throw.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, tileAlpha / 100F));
			int tW = tile.getWidth(null);
			int tH = tile.getHeight(null);
			for (int j = 0; j < height; j += tH) {
				for (int i = 0; i < width; i += tW) {
					g2d.drawImage(tile, x + i, y + j, null);
				}
			}
			g2d.setComposite(orig);
		}
		g.setColor(Color.LIGHT_GRAY);
		// The frame is one pixel smaller than the icon so its right and bottom lines stay inside
		// the clip.
		g.draw3DRect(x, y, width - 1, height - 1, false);
		g.setColor(oldColor);
		g.setClip(oldClip);
	}

}
