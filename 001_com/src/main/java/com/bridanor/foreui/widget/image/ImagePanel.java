/*
 * Shows a single image centred inside the component's border. setImage stores the image,
 * converting it to a BufferedImage if needed, and requests a repaint. paintComponent shrinks an
 * image that is too large and paints it on the next pass.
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
		super();
		this.setPreferredSize(new Dimension(width, height));
	}

	public void setImage(Image image) {
		if (image == null) {
			this.image = null;
		} else {
			if (image instanceof BufferedImage) {
				this.image = (BufferedImage) image;
			} else {
				this.image = ImageUtil.createBufferedImage(image);
			}
		}

		this.repaint();
	}

	protected void paintComponent(Graphics g) {
		if (this.image != null) {
			final Dimension d = this.getSize();
			int x = 0, y = 0;
			if (this.getBorder() != null) {
				final Insets insets = this.getBorder().getBorderInsets(this);
				x = insets.left;
				y = insets.top;
				// The border insets are subtracted, so that fitting and centring use only the
				// inner area.
				d.width -= insets.left + insets.right;
				d.height -= insets.top + insets.bottom;
			}

			final int iw = this.image.getWidth(this);
			final int ih = this.image.getHeight(this);
			// an oversized image is scaled down to fit and painted on the next pass
			if (iw > d.width || ih > d.height) {
				// The scaled result replaces the stored image, so later paints use it without
				// scaling again.
				this.image = ImageUtil.getScaledImage(this.image, d.width, d.height);
				this.repaint();
				return;
			}

			// Centres the image in the inner area; for example, an 80x40 image in a 200x100 area
			// is drawn at (60, 30).
			x += (d.width - iw) / 2;
			y += (d.height - ih) / 2;
			g.drawImage(this.image, x, y, x + iw, y + ih, 0, 0, iw, ih, null);
		}
	}

}
