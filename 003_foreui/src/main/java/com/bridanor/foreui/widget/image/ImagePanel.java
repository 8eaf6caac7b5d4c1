/*
 * Draws one image centred inside the component's border insets, shrinking it through ImageUtil
 * when it is larger than the space inside them. setImage turns any other Image into a
 * BufferedImage, so painting always works on a BufferedImage.
 */
package com.bridanor.foreui.widget.image;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class ImagePanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private BufferedImage image;

	public ImagePanel(int width, int height) {
		setPreferredSize(new Dimension(width, height));
	}

	public void setImage(Image image) {
		if (image == null) {
			this.image = null;
		} else if (image instanceof BufferedImage) {
			this.image = (BufferedImage) image;
		} else {
			this.image = ImageUtil.createBufferedImage(image);
		}

		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		if (image != null) {
			Dimension size = getSize();
			int x1 = 0;
			int y1 = 0;

			// Subtracting the border insets makes the image fit and centre inside the border
			// instead of being drawn under it.
			if (getBorder() != null) {
				Insets inset = getBorder().getBorderInsets(this);
				x1 = inset.left;
				y1 = inset.top;
				size.width -= inset.left + inset.right;
				size.height -= inset.top + inset.bottom;
			}

			int imageWidth = image.getWidth(this);
			int imageHeight = image.getHeight(this);
			if (imageWidth > size.width || imageHeight > size.height) {
				// The scaled image replaces the stored one and this pass draws nothing. The queued
				// repaint draws it, and later paints skip scaling unless the panel shrinks again.
				image = ImageUtil.getScaledImage(image, size.width, size.height);

				repaint();
				return;
			}

			x1 += (size.width - imageWidth) / 2;
			y1 += (size.height - imageHeight) / 2;

			graphics.drawImage(image, x1, y1, x1 + imageWidth, y1 + imageHeight,
					0, 0, imageWidth, imageHeight, null);
		}
	}
}
