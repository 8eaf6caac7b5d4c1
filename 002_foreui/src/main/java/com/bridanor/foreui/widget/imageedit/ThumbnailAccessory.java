/*
 * Shows, beside a file chooser, the thumbnail stored in the selected file when that file is a zip
 * archive with a thumbnail.png entry. The accessory listens to the chooser: a new selected file or
 * directory clears the cached thumbnail. The thumbnail is then reloaded at once if the accessory
 * is showing, and otherwise on its next paint. readThumbnail does the zip scan and can be used on
 * its own; loadThumbnail wraps it and turns any failure into no thumbnail.
 */
package com.bridanor.foreui.widget.imageedit;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Image thumbnail accessory for a file chooser.
 */
public class ThumbnailAccessory extends JComponent implements PropertyChangeListener {


    
    private static final long serialVersionUID = 1L;

    /* The thumbnail image */
    private Image thumbnail;
    
    /* The currently selected file */
    private File selectedFile;
    
    /**
     * Constructor
     * 
     * @param fileChooser - the owning file chooser
     * @param prefDim - the preferred size of the accessory
     */
    public ThumbnailAccessory(JFileChooser fileChooser, Dimension prefDim) {
        setPreferredSize(prefDim);
        setBorder(BorderFactory.createEtchedBorder());
        fileChooser.addPropertyChangeListener(this);
    }
    
    /**
     * Loads the thumbnail image from the selected file.
     */
    public void loadThumbnail() {
        
        // No selection, such as after a directory change, leaves nothing to draw.
        if(selectedFile == null) {
            thumbnail = null;
            return;
        }
        
        // Any failure, for example a file that cannot be opened or is not a valid archive, becomes
        // no thumbnail instead of being passed to the chooser.
        try {
            thumbnail = readThumbnail(selectedFile);
        } catch(Exception e) {
            thumbnail = null;
        }
    }
    
    /**
     * Reads the "thumbnail.png" entry of a zip-format file.
     * 
     * @param file - the file containing the thumbnail
     * @return the thumbnail <code>Image</code>, or null if there is none
     * @throws Exception if an exception occurs reading the file
     */
    public static Image readThumbnail(File file) throws Exception {
        
        BufferedImage img = null;
        
        FileInputStream is = new FileInputStream(file);
        ZipInputStream zis = new ZipInputStream(is);
        // Entries are scanned in archive order and the name must match exactly, so an entry such
        // as images/thumbnail.png is not found.
        ZipEntry entry = zis.getNextEntry();
        
        while(entry != null) {
            
            String name = entry.getName();
            
            if("thumbnail.png".equals(name)) {
                // ImageIO reads from the zip stream while it is positioned at this entry's data,
                // and returns null when no installed reader recognises that data.
                img = ImageIO.read(zis);
                break;
            }
            
            zis.closeEntry();
            entry = zis.getNextEntry();
        }
        
        zis.close();
        is.close();
        
        return img;
    }
    
    
    /**
     * Delegates unchanged to Component.imageUpdate, which repaints as image data arrives for
     * images drawn with this component as observer.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        return super.imageUpdate(img, infoflags, x, y, w, h);
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(
     *      java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent ev) {
        
        boolean update = false;
        String propChanged = ev.getPropertyName();
        
        if(JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(propChanged)) {
            // Changing directory clears the selection, so the previous file's thumbnail is not
            // kept.
            selectedFile = null;
            update = true;
        } else if(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(propChanged)) {
            selectedFile = (File)ev.getNewValue();
            update = true;
        }
        
        if(update) {
            
            thumbnail = null;
            
            // When the accessory is hidden, loading is put off until paintComponent finds the
            // thumbnail null.
            if(isShowing()) {
                loadThumbnail();
                repaint();
            }
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {

        // With no cached thumbnail the file is read during painting; when the file has no
        // thumbnail, this read happens again on every repaint.
        if(thumbnail == null) {
            loadThumbnail();
        } else {
            
            Dimension prefDim = getPreferredSize();
            
            // Only a thumbnail already cached at the start of a paint is scaled. The fitted copy
            // replaces it, so the scaling is done once.
            if(thumbnail.getWidth(this) > prefDim.width || 
                thumbnail.getHeight(this) > prefDim.height) 
            {
                thumbnail = ImageUtil.scaleToFit(ImageUtil.toBufferedImage(thumbnail), prefDim.width,
                    prefDim.height);
            }
        }
        
        if(thumbnail != null) {
            
            // Centred within the full component bounds, border included.
            int x = (getWidth() - thumbnail.getWidth(this)) / 2;
            int y = (getHeight() - thumbnail.getHeight(this)) / 2;
            
            g.drawImage(thumbnail, x, y, x + thumbnail.getWidth(this), y + 
                thumbnail.getHeight(this), 0, 0, thumbnail.getWidth(this),
                thumbnail.getHeight(this), null);
        }
    }
}
