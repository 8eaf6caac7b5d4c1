/*
 * A file chooser preview that draws the selected file as a picture, centred in the component. The
 * constructor subscribes it to the chooser's property changes. propertyChange clears the cached
 * image when the folder or the selection changes, and reloads and repaints at once only if the
 * component is on screen. Otherwise paintComponent loads lazily whenever image is null. An image
 * larger than the preferred size is replaced with the ImageUtil.scaleToFit result at the preferred
 * width and height. The file and image fields are the state shared by the listener path and the
 * paint path.
 */
package com.bridanor.foreui.widget.imageedit;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ImagePreview extends JComponent implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private Image image;
    private File file;

    public ImagePreview(JFileChooser fileChooser, Dimension size) {
        setPreferredSize(size);
        setBorder(BorderFactory.createEtchedBorder());
        fileChooser.addPropertyChangeListener(this);
    }

    /**
     * A null file or a directory clears the image; ImageIO.read returns null for a file no
     * registered reader understands, so nothing is drawn for it.
     */
    public void loadImage() {
        if ((file == null) || file.isDirectory()) {
            image = null;
        } else {
            try {
                image = ImageIO.read(file);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    @Override
    public boolean imageUpdate(Image img, int info, int x, int y, int w, int h) {
        return super.imageUpdate(img, info, x, y, w, h);
    }

    public void propertyChange(PropertyChangeEvent event) {
        boolean update = false;
        String prop = event.getPropertyName();

        if(JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)){
            // A folder change drops the selection, so no preview shows until a file is picked
            // again.
            file = null;
            update = true;
        } else if(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)){
            file = (File)event.getNewValue();
            update = true;
        }

        if (update) {
            image = null;
            // When hidden, only the cache is cleared; the next paintComponent call loads the file.
            if (isShowing()) {
                loadImage();
                repaint();
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        if(image == null){
            loadImage();
        } else {
            Dimension size = getPreferredSize();
            // The scaled image replaces the cached one, so later paints find it within size and
            // skip scaling.
            if (image.getWidth(this) > size.width
                    || image.getHeight(this) > size.height) {
                image = ImageUtil.scaleToFit(ImageUtil.toBufferedImage(image), size.width, size.height);
            }
        }

        if (image != null) {
            // Centring example: a 200-pixel-wide component and a 150-pixel image give x = 25.
            int x = (getWidth() - image.getWidth(this)) / 2;
            int y = (getHeight() - image.getHeight(this)) / 2;
            // Source and destination rectangles have the same size, so the image is copied
            // unscaled.
            g.drawImage(image, x, y,
                        x + image.getWidth(this), y + image.getHeight(this),
                        0, 0,
                        image.getWidth(this), image.getHeight(this),
                        null);
        }
    }
}
