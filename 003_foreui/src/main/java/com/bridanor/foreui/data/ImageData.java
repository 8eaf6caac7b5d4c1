package com.bridanor.foreui.data;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.plotio.ResourceCache;
import com.bridanor.foreui.widget.dnd.ImageDataList;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds image data.
 */
public class ImageData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(ImageData.class);
    public static final int MAX_IMAGE_ID = 9999;
    private int id;
    private String file;
    private int originalWidth;
    private int originalHeight;
    private int displayWidth;
    private int displayHeight;
    private String comment;
    /**
     * Every generate method dereferences this, so it must be set before any image is requested.
     * loadFrom reads it straight from the source's field.
     */
    private Plot ownerPlot;
    // color filter applied to the thumb and display images.
    private BaseImageFilter colorFilter;
    // cached images
    private transient Image thumb;
    /**
     * These caches are transient, so after deserialization they are null, zero or false and the
     * images are rebuilt on demand.
     */
    private transient Image display;
    private transient Image original;
    /**
     * The fitted size the current thumb was built for. generateImageThumb rescales only when the
     * newly fitted size differs from it.
     */
    private transient Dimension lastThumbSize;
    private transient Image thumbInDock;
    /**
     * Counts exceptions in generateImageThumb only. A missing file just logs an error and is not
     * counted.
     */
    private transient int loadRetry;
    /**
     * Set on the third failure and only reported through isLoadFailed. Generation itself does not
     * check it.
     */
    private transient boolean loadFailed;

    public Image getImageThumbInDock() {
        return thumbInDock;
    }

    /**
     * Built once and kept until setColorFilter clears it. It goes through generateImageThumb, so
     * it also replaces the shared thumb and lastThumbSize with the dock-sized version.
     */
    public void generateImageThumbInDock() {
        // do not use display size to generate thumb, use max size from dock list.
        if (thumbInDock == null) {
            thumbInDock = generateImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE);
        }
    }

    /**
     * Generate the thumb image fitted into the specified size.<br/>
     * The thumb is never larger than displayWidth x displayHeight and is only
     * rescaled when the fitted size changes.
     *
     * @param thumbSize the area the thumb has to fit in
     * @return The thumb image based on specified size.
     */
    public Image generateImageThumb(Dimension thumbSize) {
        // The file name is resolved against the owner plot's resource folder. The same path is the
        // cache key and the disk fallback.
        File f = new File(GlobalEnv.getPlotResourceFolderPath(ownerPlot), file);
        try {
            BufferedImage originalImg = null;
            if (ownerPlot.useResourceCache()) {
                try {
                    originalImg = ImageIO.read(ResourceCache.getInstance().getResourceStream(f.getAbsolutePath()));
                } catch (Exception e) {
                    // A cache read failure is not fatal; the disk read below is tried instead.
                    LOG.warn("Can not find image file " + file + " in memory cache, try to get it from disk...");
                }
            }
            if (originalImg == null) {
                // If image source is not from archive, originalImg is null, then go try to get it from disk.
                if (f.exists() && f.isFile()) {
                    originalImg = ImageIO.read(f.toURL());
                }
            }
            if (originalImg != null) {
                // Fit the display size into thumbSize.
                Dimension scaled = ImageUtil.getScaledSize(new Dimension(displayWidth, displayHeight), thumbSize);
                // lastThumbSize is null on first use and Dimension.equals(null) is false, so the
                // first call always scales.
                if (!scaled.equals(lastThumbSize)) {
                    // The thumb is never enlarged past the display size. For example, display
                    // 400x300 fitted to 100x75 gives a 100x75 thumb, while display 80x60 with a
                    // fitted size of 100x75 keeps 80x60.
                    if (displayWidth > scaled.width || displayHeight > scaled.height) {
                        // display size does not fit, use the fitted size.
                        thumb = ImageUtil.getFreeScaledImage(originalImg, scaled.width, scaled.height);
                    } else {
                        // display size fits, use it.
                        thumb = ImageUtil.getFreeScaledImage(originalImg, displayWidth, displayHeight);
                    }
                    // Records the fitted size, not the thumb's actual size. A later area that fits
                    // to the same size reuses the thumb.
                    lastThumbSize = scaled;
                    if (colorFilter != null) {
                        thumb = colorFilter.filter(ImageUtil.getBufferedImage(thumb));
                    }
                }
            } else {
                LOG.error("Can not load image from "
                          + (ownerPlot.useResourceCache() ? "cache: " : "file: ") + f.getAbsolutePath());
            }
        } catch (Exception e) {
            LOG.error("Image loading failed, current retry=" + loadRetry, e);
            loadRetry++;
            if (loadRetry >= 3) {
                LOG.info("Too many retires, give up loading this image.");
                loadFailed = true;
            }
        }
        // On any failure the previous thumb, possibly null, is returned.
        return thumb;
    }

    /**
     * Return the thumb image. The cached thumb is returned if it has the size fitted into
     * the specified size (capped at the original size), otherwise a new thumb is generated.
     *
     * @param currentSize the area the thumb has to fit in
     * @return the thumb image based on current image thumb buffer and specified size.
     */
    public Image getImageThumb(Dimension currentSize) {
        Dimension newSize = ImageUtil.getScaledSize(new Dimension(displayWidth, displayHeight), currentSize);
        // -1 means the original size is unknown and sets no cap. For example, display 800x600
        // fitted to 200x150 with an original of 120x90 expects 120x90.
        newSize.width = Math.min(originalWidth == -1 ? Integer.MAX_VALUE : originalWidth, newSize.width);
        newSize.height = Math.min(originalHeight == -1 ? Integer.MAX_VALUE : originalHeight, newSize.height);
        // Image.getWidth returns -1 while the width is not yet known, which also forces
        // regeneration.
        if (thumb == null || thumb.getWidth(null) != newSize.width || thumb.getHeight(null) != newSize.height) {
            return generateImageThumb(currentSize);
        }
        return thumb;
    }

    /**
     * @return The display image with a size of displayWidth and displayHeight.<br/>
     *         This image is to show image on plot.
     */
    public Image generateDisplayImage() {
        // Always rescales from the source. On failure the error is only logged and the previous
        // display image, possibly null, is returned.
        File f = new File(GlobalEnv.getPlotResourceFolderPath(ownerPlot), file);
        try {
            BufferedImage originalImg = null;
            if (ownerPlot.useResourceCache()) {
                try {
                    originalImg = ImageIO.read(ResourceCache.getInstance().getResourceStream(f.getAbsolutePath()));
                } catch (Exception e) {
                    LOG.warn("Can not find image file " + file + " in memory cache, try to get it from disk...");
                }
            }
            if (originalImg == null) {
                // If image source is not from archive, originalImg is null, then go try to get it from disk.
                if (f.exists() && f.isFile()) {
                    originalImg = ImageIO.read(f.toURL());
                }
            }
            if (originalImg != null) {
                // the new display image has exact same size of displayWidth x displayHeight
                display = ImageUtil.getFreeScaledImage(originalImg, displayWidth, displayHeight);
                if (colorFilter != null) {
                    display = colorFilter.filter(ImageUtil.getBufferedImage(display));
                }
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return display;
    }

    /**
     * Return display image.
     *
     * @return image has a size of displayWidth and displayHeight.
     */
    public Image getDisplayImage() {
        // Changing displayWidth or displayHeight makes this check fail, so the next call rebuilds
        // the image.
        if (display == null || display.getWidth(null) != displayWidth || display.getHeight(null) != displayHeight) {
            return generateDisplayImage();
        }
        return display;
    }

    /**
     * Return original size image.
     *
     * @return image without any scale.
     */
    public Image generateOriginalImage() {
        File f = new File(GlobalEnv.getPlotResourceFolderPath(ownerPlot), file);
        try {
            BufferedImage i = null;
            // load from resource if in archive
            if (ownerPlot.useResourceCache()) {
                try {
                    i = ImageIO.read(ResourceCache.getInstance().getResourceStream(f.getAbsolutePath()));
                    // Assigned even when the cache yields null, so a null here falls through to
                    // the disk read.
                    original = i;
                } catch (Exception e) {
                    LOG.warn("Can not find image file " + file + " in memory cache, try to get it from disk...");
                }
            }
            // If image source is not from archive, i is null, then go try to get it from disk.
            if (i == null) {
                URL url = null;
                if (f.exists() && f.isFile()) {
                    url = f.toURL();
                }
                // If the file is missing, url stays null and ImageIO.read throws
                // IllegalArgumentException, which is logged below.
                original = ImageIO.read(url);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return original;
    }

    /**
     * The original is never filtered and setColorFilter does not clear it, so once loaded it is
     * reused for the life of this object.
     */
    public Image getOriginalImage() {
        return original == null ? generateOriginalImage() : original;
    }

    /**
     * Copies only the persistent fields. The filter object is shared, not copied. setColorFilter
     * runs last, so the target's display and thumb caches are dropped.
     */
    public void loadFrom(ImageData source) {
        setId(source.getId());
        setFile(source.getFile());
        setOriginalWidth(source.getOriginalWidth());
        setOriginalHeight(source.getOriginalHeight());
        setDisplayWidth(source.getDisplayWidth());
        setDisplayHeight(source.getDisplayHeight());
        setComment(source.getComment());
        setOwnerPlot(source.ownerPlot);
        setColorFilter(source.getColorFilter());
    }

    @Override
    public ImageData clone() throws CloneNotSupportedException {
        // super.clone also copies the transient fields. loadFrom then clears the display and thumb
        // caches, while original, loadRetry and loadFailed stay as copied.
        ImageData d = (ImageData) super.clone();
        d.loadFrom(this);
        return d;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setOwnerPlot(Plot ownerPlot) {
        this.ownerPlot = ownerPlot;
    }

    @XmlElement(name = "filter")
    public BaseImageFilter getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(BaseImageFilter colorFilter) {
        this.colorFilter = colorFilter;
        display = null;
        thumb = null;
        // Set to an empty size rather than null, so the next thumb request rescales unless the
        // fitted size is also 0x0.
        lastThumbSize = new Dimension();
        thumbInDock = null;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the persistent fields other than the owner plot; cached images are ignored.
        if (obj instanceof ImageData) {
            ImageData imageData = (ImageData) obj;
            if (id != imageData.id) {
                return false;
            }
            if (file == null ? imageData.file != null : !file.equals(imageData.file)) {
                return false;
            }
            if (originalWidth != imageData.originalWidth) {
                return false;
            }
            if (originalHeight != imageData.originalHeight) {
                return false;
            }
            if (displayWidth != imageData.displayWidth) {
                return false;
            }
            if (displayHeight != imageData.displayHeight) {
                return false;
            }
            if (comment == null ? imageData.comment != null : !comment.equals(imageData.comment)) {
                return false;
            }
            if (colorFilter == null ? imageData.colorFilter != null : !colorFilter.equals(imageData.colorFilter)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
