package com.bridanor.foreui.widget.plot_view;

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

/**
 * The icon which fully filled with specified image tiled if necessary. 
 * Paint the icon with blocks of count (iconWidth / imageWidth) *(iconHeight/imageHeight)
 * 
 * FIXME 本类不再使用. Obsolete
 */
@Deprecated
public class TiledIcon implements Icon {

	/**
	 * The image is loaded once per class and scaled to 64x64, so each tile step below is 64
	 * pixels.
	 */
	private static final Image rumpleImage = ImageUtil.getScaledImage(
			ImageUtil.getBufferedImage(GlobalEnv.getImageIcon("rumple.png").getImage()), 
			64, 64);
			
	/** Whether tiled with rumple image*/
	private boolean tiled = false;
	
	/**Opacity percent */
	private int opacityPercent = 0;
	
	/**Fill color */
	private Color fillColor = Color.WHITE;
	
	/**Icon width */
	private int iconWidth = 32;
	
	/**Icon height */
	private int iconHeight = 32;
	
	/**
	 * opacityPercent is divided by 100 for the alpha. Values outside 0..100 make
	 * AlphaComposite.getInstance throw when tiled.
	 */
	public TiledIcon(int width, int height, boolean tiled, int opacityPercent, Color fillColor) {
		this.tiled = tiled;
		this.opacityPercent = opacityPercent;
		this.fillColor = fillColor;
		this.iconWidth = width;
		this.iconHeight = height;
	}

	public TiledIcon() {
	}

	/** @override */
	@Override
	public int getIconHeight() {
		return iconHeight;
	}

	/** @override */
	@Override
	public int getIconWidth() {
		return iconWidth;
	}

	/** @override */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		
		Graphics2D g2 = (Graphics2D)g;
        Color oldColor = g.getColor();
        
		//still need to set the clip
        Shape oldClip = g.getClip();
        // Clipping to the icon bounds keeps the last partial tile in each row and column inside
        // the icon.
        g.setClip(x, y, iconWidth, iconHeight);
        g2.setColor(fillColor);
		g2.fillRect(x, y, iconWidth, iconHeight);
		
		//tiling the image
		if (tiled) {
			Composite oldComposite = g2.getComposite();		
			AlphaComposite alpha = AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER,
					(float)opacityPercent / 100);
			g2.setComposite(alpha);
			
			// tile draw
			int width = rumpleImage.getWidth(null);
			int height = rumpleImage.getHeight(null);
	
			// Tiles start at the icon origin. A 100x70 icon draws 2x2 tiles of 64, and the clip
			// cuts the outer ones.
			for (int j = 0; j < iconHeight; j = j + height) {
				for (int i = 0; i < iconWidth; i = i + width) {
					g2.drawImage(rumpleImage, x + i, y + j, null);
				}
			}					

			// The composite is restored before the border so the border is drawn fully opaque.
			g2.setComposite(oldComposite);
		}

		g.setColor(Color.LIGHT_GRAY);
        // Subtracting one from width and height keeps the right and bottom border edges inside the
        // clip.
        g.draw3DRect(x, y, iconWidth - 1, iconHeight - 1, false);

		//recover the color
		g.setColor(oldColor);
		// The caller's clip and color are restored because the Graphics is shared with later
		// painting.
		g.setClip(oldClip);
	}

}
