/*
 * Component that draws one image centered in its bounds, with the scaling done once when the image
 * is set rather than at each paint.
 */
package com.bridanor.foreui.widget.interface_;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Paint a image within its inner Insets.
 */
public class ImagePanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private Image image;

	@Override
	protected void paintComponent(Graphics g) {
		if (image != null) {
			// The offsets center the image: a 200-wide panel with a 150-wide image gives x = 25,
			// and an image wider than the panel gives a negative offset.
			int x = (getWidth() - image.getWidth(this)) / 2;
			int y = (getHeight() - image.getHeight(this)) / 2;
			// The source and destination rectangles are the same size, so painting copies pixels
			// without scaling.
			g.drawImage(image, x, y, x + image.getWidth(this), y + image.getHeight(this),
				0, 0, image.getWidth(this), image.getHeight(this), null);
		}
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		if (image == null) {
			this.image = null;
		} else {
			Insets insets = getInsets();
			// Scaled to the inner area at the current size, so the panel should be laid out first;
			// later resizes do not rescale the stored image.
			this.image = ImageUtil.getScaledImage(ImageUtil.createBufferedImage(image),
					getWidth() - insets.left - insets.right,
					getHeight() - insets.top - insets.bottom);
		}
	}
}
