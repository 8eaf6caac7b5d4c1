/*
 * Draws one image centered in the component, scaled once when it is set. For example, a
 * 100-pixel-wide image in a 200-pixel-wide component is drawn at x = 50.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JComponent;

public class ScaledImagePanel extends JComponent {
	
	private static final long serialVersionUID = 1L;
	
	private Image image;
	
	@Override
	protected void paintComponent(Graphics g) {
		if(image!=null) {
			int x = (this.getWidth()-image.getWidth(this))/2;
			int y = (this.getHeight()-image.getHeight(this))/2;
			g.drawImage(image, 
					x, y, x+image.getWidth(this), y+image.getHeight(this), 
					0, 0, image.getWidth(this), image.getHeight(this), null);
		}
	}

	public Image getImage() {
		return image;
	}

	/**
	 * The image is scaled to the content size at call time (width and height minus insets), so the
	 * component should already be laid out; later resizes do not rescale it.
	 */
	public void setImage(Image image) {
		if(image == null)
			this.image = null;
		else {
			/*
			 *	use as less offset as possible
			 */
			Insets insets = this.getInsets();
			this.image = ImageUtil.getScaledImage(ImageUtil.createBufferedImage(image), 
					this.getWidth()-insets.left-insets.right, 
					this.getHeight()-insets.top-insets.bottom);	
		}
	}
	
}
