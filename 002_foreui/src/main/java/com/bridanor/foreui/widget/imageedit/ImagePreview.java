/*
 * Displays one image centred inside its border, shrinking it when it is larger than the space
 * inside the border. setImage stores the image as a BufferedImage and requests a repaint.
 * paintComponent then either draws it, or, when the image is too large, replaces the stored copy
 * with a scaled one and repaints.
 */
package com.bridanor.foreui.widget.imageedit;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Image preview panel.
 */
public class ImagePreview extends JComponent {


    
	private static final long serialVersionUID = 1L;
	
	/* The image to preview */
    private BufferedImage image;
    
    
    /**
     * Constructor.
     * 
     * @param prefWidth - the preferred width of the panel
     * @param prefHeight - the preferred height of the panel
     */
    public ImagePreview(int prefWidth, int prefHeight) {
        setPreferredSize(new Dimension(prefWidth, prefHeight));
    }
    
    /**
     * Sets the image to display.
     * 
     * @param image - the image to display
     */
    public void setImage(Image image) {
        
        // null clears the preview; the paint method then draws nothing.
        if (image == null) {
            this.image = null;
        } else {
            
            if (image instanceof BufferedImage) {
                this.image = (BufferedImage) image;
            } else {
                // Other Image types are converted so that paintComponent can pass a BufferedImage
                // to ImageUtil.scaleToFit.
                this.image = ImageUtil.toBufferedImage(image);
            }
        }
        
        repaint();
    }
    
    @Override
    protected void paintComponent(Graphics g) {

        if (image != null) {

            Dimension size = getSize();

            int borderWidth = 0;
            int borderHeight = 0;
            
            // Only the left and top insets are kept, as the drawing offset; all four insets shrink
            // the usable area.
            if(getBorder() != null) {
                Insets insets = getBorder().getBorderInsets(this);
                borderWidth = insets.left;
                borderHeight = insets.top;
                size.width -= insets.left + insets.right;
                size.height -= insets.top + insets.bottom;
            }
            
            int imgWidth = image.getWidth(this);
            int imgHeight = image.getHeight(this);
            
            // An oversized image is replaced by a fitted copy and this pass draws nothing. The
            // repaint draws the smaller image, and later paints keep using it.
            if(imgWidth > size.width || imgHeight > size.height) {
                image = ImageUtil.scaleToFit(image, size.width, size.height);
                repaint();
                return;
            }
            
            // Centred in the inner area: an inner width of 230 and an image width of 200 give x =
            // left inset + 15.
            int x = borderWidth + ((size.width - imgWidth) / 2);
            int y = borderHeight + ((size.height - imgHeight) / 2);

            g.drawImage(image, x, y, x + imgWidth, y + imgHeight, 0, 0, 
                imgWidth, imgHeight, null);
        }
    }
}
