/*
 * Shows a single image centered in the component. setImage passes the image through
 * ImageUtil.scaleToFit, sized to the area inside the border, and stores the result. paintComponent
 * then draws that stored copy at its own size.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JComponent;

public class PreviewPanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private Image image;

	@Override
	protected void paintComponent(Graphics g) {
		if (image != null) {
			// The offset centers the image. For example, a 100-pixel-wide image in a
			// 300-pixel-wide panel gives x = 100.
			int x = (getWidth() - image.getWidth(this)) / 2;
			int y = (getHeight() - image.getHeight(this)) / 2;
			g.drawImage(image, x, y, x + image.getWidth(this), y
					+ image.getHeight(this), 0, 0, image.getWidth(this),
					image.getHeight(this), null);
		}
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		if (image == null) {
			this.image = null;
		} else {
			// A border must be set, as UploadPanel does. A 200x200 panel with 10-pixel insets on
			// every side gives a 180x180 target.
			Insets insets = getBorder().getBorderInsets(this);
			this.image = ImageUtil.scaleToFit(ImageUtil
					.toBufferedImage(image), getWidth() - insets.left - insets.right,
					getHeight() - insets.top - insets.bottom);
		}
	}
}
