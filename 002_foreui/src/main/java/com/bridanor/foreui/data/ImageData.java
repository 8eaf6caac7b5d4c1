package com.bridanor.foreui.data;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Image placed in a plot: the file name and sizes are kept, while the loaded, scaled and thumb
 * images are cached in transient fields and rebuilt on demand after deserialization.
 */
public class ImageData implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(ImageData.class);

	/**
	 * Max number of image id.
	 */
	public static final int MAX_IMAGE_ID = 9999;

	/**
	 * the id of the image specified for this plot.
	 */
	private int id;

	/**
	 * the file of the image, relative to the resource folder of the plot.
	 */
	private String file;

	/**
	 * the width of the original image specified for this plot.
	 */
	private int originalWidth;

	/**
	 * the height of the original image specified for this plot.
	 */
	private int originalHeight;

	/**
	 * the width of the image to display.
	 */
	private int displayWidth;

	/**
	 * the height of the image to display.
	 */
	private int displayHeight;

	/**
	 * the comment of the image.
	 */
	private String comment;

	/**
	 * The plot which this image belongs to.
	 */
	private Plot ownerPlot;

	/**
	 * The color filter to apply on the image.
	 */
	private BaseImageFilter colorFilter;

	private transient Image thumb;

	private transient Image display;

	private transient Image original;

	/**
	 * Fitted size the current thumb was made for; the thumb is rescaled only when this changes.
	 */
	private transient Dimension lastThumbSize;

	/**
	 * Load the specified image and generate a thumb.
	 *
	 * @return The thumb which will be fit to the given {@code maxSize} on
	 *         either width or height, but not exceed the display size.
	 * @param maxSize
	 *             the maximum size of the thumb.
	 */
	public Image generateImageThumb(Dimension maxSize) {
		// Resolve the file against the resource folder of the plot.
		File f = new File(AppResources.getPlotResourceFolder(ownerPlot), file);

		// On a missing file the location stays null and the read fails; the error is logged and
		// the last cached thumb, possibly null, is returned.
		try {
			URL location = null;

			if (f.exists() && f.isFile()) {
				location = f.toURL();
			}

			BufferedImage image = ImageIO.read(location);

			Dimension fitSize = ImageUtil.fitDimension(new Dimension(displayWidth, displayHeight), maxSize);

			// A null lastThumbSize (for example after deserialization) never equals fitSize, so
			// the thumb is rebuilt.
			if (fitSize.equals(lastThumbSize) == false) {
				// Use the display size when it fits in the box, so the thumb is never bigger than
				// the display image.
				if (displayWidth <= fitSize.width && displayHeight <= fitSize.height) {
					// The display size fits, scale the image to the display size.
					thumb = ImageUtil.scaleImage(image, displayWidth, displayHeight);
				}
				else {
					// Scale the image to the fitted size.
					thumb = ImageUtil.scaleImage(image, fitSize.width, fitSize.height);
				}

				lastThumbSize = fitSize;

				if (colorFilter != null) {
					this.thumb = colorFilter.filter(ImageUtil.asBufferedImage(thumb));
				}
			}
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

		return thumb;
	}

	/**
	 * Get the thumb fitted to the specified {@code maxSize}. A new thumb is
	 * generated when the cached one does not have the fitted size.
	 */
	public Image getImageThumb(Dimension maxSize) {
		// The cached thumb is reused only if its pixel size equals the fitted size, capped at the
		// original size.
		Dimension fitSize = ImageUtil.fitDimension(new Dimension(displayWidth, displayHeight), maxSize);

		fitSize.width = Math.min(originalWidth, fitSize.width);
		fitSize.height = Math.min(originalHeight, fitSize.height);

		return thumb == null || thumb.getWidth(null) != fitSize.width || thumb.getHeight(null) != fitSize.height
			? generateImageThumb(maxSize) : this.thumb;
	}

	/**
	 * Generate the image for display with the display width and height.
	 */
	public Image generateDisplayImage() {
		// Resolve the file against the resource folder of the plot.
		File f = new File(AppResources.getPlotResourceFolder(ownerPlot), file);

		try {
			URL location = null;

			if (f.exists() && f.isFile()) {
				location = f.toURL();
			}

			BufferedImage rawImage = ImageIO.read(location);

			// Scaled to exactly the display width and height; getDisplayImage compares against
			// these to detect a stale cache.
			display = ImageUtil.scaleImage(rawImage, displayWidth, displayHeight);

			if (colorFilter != null) {
				display = colorFilter.filter(ImageUtil.asBufferedImage(display));
			}
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

		return display;
	}

	/**
	 * Get the display image, generating it again when its size does not match
	 * the display size.
	 */
	public Image getDisplayImage() {
		// Changing the display width or height through the setters makes the next call rebuild the
		// image.
		return display == null || display.getWidth(null) != displayWidth || display.getHeight(null) != displayHeight
			? generateDisplayImage() : this.display;
	}

	public Image generateOriginalImage() {
		// Resolve the file against the resource folder of the plot.
		File f = new File(AppResources.getPlotResourceFolder(ownerPlot), file);

		try {
			URL location = null;

			if (f.exists() && f.isFile()) {
				location = f.toURL();
			}

			original = ImageIO.read(location);
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

		return original;
	}

	/**
	 * Get the unrendered original image.
	 */
	public Image getOriginalImage() {
		// Cached after the first successful read; a failed read leaves it null, so the next call
		// tries again.
		return original == null ? generateOriginalImage() : original;
	}

	/**
	 * Load all data from another ImageData object. The loaded data will
	 * override the existing data.
	 *
	 * @param source
	 *             source ImageData object.
	 */
	public void loadFrom(ImageData source) {
		setId(source.getId());
		setFile(source.getFile());
		setOriginalWidth(source.getOriginalWidth());
		setOriginalHeight(source.getOriginalHeight());
		setDisplayWidth(source.getDisplayWidth());
		setDisplayHeight(source.getDisplayHeight());
		setComment(source.getComment());
		setOwnerPlot(source.getOwnerPlot());
		setColorFilter(source.getColorFilter());
	}

	@Override
	public ImageData clone() throws CloneNotSupportedException {
		// loadFrom runs setColorFilter, so the clone starts with empty thumb and display caches
		// but keeps the same original image.
		ImageData cloned = (ImageData)super.clone();
		cloned.loadFrom(this);
		return cloned;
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

	public Plot getOwnerPlot() {
		return ownerPlot;
	}

	public void setOwnerPlot(Plot ownerPlot) {
		this.ownerPlot = ownerPlot;
	}

	public BaseImageFilter getColorFilter() {
		return colorFilter;
	}

	/**
	 * Set the color filter applied to this image. When setting to a new color
	 * filter, will clear the cached thumb and display image.
	 */
	public void setColorFilter(BaseImageFilter colorFilter) {
		this.colorFilter = colorFilter;
		this.display = null;
		this.thumb = null;
		// An empty size rather than null, so the next thumb request sees a size change and
		// rescales.
		this.lastThumbSize = new Dimension();
	}
}
