/*
 * Static helpers for AWT images: they switch antialiasing on or off, scale an image to an exact
 * size or to fit bounds with its aspect ratio kept, convert any Image to a BufferedImage, write
 * images through ImageIO, list its formats and draw a nine-slice frame. scaleToFit takes its
 * target size from fitDimension. scaleImage then scales smoothly, and asBufferedImage turns the
 * scaled result back into a BufferedImage. Only saveImage uses the shared logger.
 */
package com.bridanor.foreui.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageUtil {
	private static final Log log = LogFactory.getLog(ImageUtil.class);
	
	/**
	 * setRenderingHints discards every hint already set on g and keeps only this one.
	 * disableAntialias behaves the same way.
	 */
	public static void enableAntialias(Graphics2D g) {
		g.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
	}
	
	/**
	 * Set smoothing off.
	 */
	public static void disableAntialias(Graphics2D g) {
		g.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF));
	}
	
	public static BufferedImage scaleImage(BufferedImage img, int w, int h) {
		// getScaledInstance returns a plain Image and does not keep the aspect ratio, so the
		// result is converted back to a BufferedImage.
		return ImageUtil.asBufferedImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}
	
	public static BufferedImage scaleToFit(BufferedImage img, int w, int h) {
		Dimension origininalDim = new Dimension(img.getWidth(), img.getHeight());
		Dimension fitDim = ImageUtil.fitDimension(origininalDim, new Dimension(w, h));
		
		return ImageUtil.scaleImage(img, (int)fitDim.getWidth(), (int)fitDim.getHeight());
	}
	
	/**
	 * Gives the largest size with the original's aspect ratio that fits inside bounds, so smaller
	 * images are enlarged. Example: 200x400 (ratio 0.5) in 100x100 (ratio 1) takes the else
	 * branch, giving 100*200/400 = 50 by 100. Equal ratios also fill the height, and the int casts
	 * truncate fractions.
	 */
	public static Dimension fitDimension(Dimension original, Dimension bounds) {
		double oraginalAspectRatio = original.getWidth() / original.getHeight();
		double boundsAspectRatio = bounds.getWidth() / bounds.getHeight();
		
		// An original wider than the bounds is limited by width: 400x200 in 100x100 gives 100 by
		// 50.
		if (oraginalAspectRatio > boundsAspectRatio) {
			return new Dimension((int)bounds.getWidth(), (int)(bounds.getWidth()*original.getHeight()/original.getWidth()));
		}
		
		else {
			return new Dimension((int)(bounds.getHeight()*original.getWidth()/original.getHeight()), (int)bounds.getHeight());
		}
	}
	
	/**
	 * Always copies into a new ARGB image, even when the input is already a BufferedImage. The
	 * width and height must already be known, because getWidth(null) returns -1 otherwise and the
	 * BufferedImage constructor rejects that.
	 */
	public static BufferedImage toBufferedImage(Image image) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        
        return bi;
    }
	
	/**
	 * A BufferedImage comes back as the same instance, so changing the result also changes the
	 * argument. A null argument gives null.
	 */
	public static BufferedImage asBufferedImage(Image image) {
		if (image == null) return null;
		
		if (image instanceof BufferedImage) {
			return (BufferedImage)image;
		} else {
			return toBufferedImage(image);
		}
	}
    
    /**
     * Writes the image to the stream in the given ImageIO format.
	 */
	public static void writeImage(Image image, String format, OutputStream out) throws IOException {
		BufferedImage bi;
		if (image instanceof BufferedImage) {
			bi = (BufferedImage)image;
		} else {
			bi = ImageUtil.toBufferedImage(image);
		}
		
		// ImageIO.write returns false instead of throwing when no writer supports the format, so
		// that case is raised here as an IOException. The stream out is left open.
		if (!ImageIO.write(bi, format, out)) {
			throw new IOException("No image writer for format: " + format);
		}
	}
	
	/**
	 * Returns null on success; on failure it logs the exception and returns its message.
	 */
	public static String saveImage(Image image, String format, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			ImageUtil.writeImage(image, format, out);
			out.close();
			
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			return ex.getMessage();
		}
		
		return null;
	}
	
	public static boolean isReaderFormat(String format) {
		// Matching ignores case, so "PNG" matches a registered "png".
		String[] formats = ImageIO.getReaderFormatNames();
		for (String f : formats) {
			if (f.equalsIgnoreCase(format)) return true;
		}
		return false;
	}
	
	public static boolean isWriterFormat(String format) {
		String[] formats = ImageIO.getWriterFormatNames();
		for (String f : formats) {
			if (f.equalsIgnoreCase(format)) return true;
		}
		return false;
	}
	
	public static String[] getReaderFormats() {
		// Lower-casing into a set merges names that differ only in case. The order of the returned
		// array is unspecified.
		Set<String> formats = new HashSet<String>();
		for (String format : ImageIO.getReaderFormatNames()) {
			formats.add(format.toLowerCase());
		}
		
		return formats.toArray(new String[formats.size()]);
	}
	
	public static String[] getWriterFormats() {
		Set<String> formats = new HashSet<String>();
		for (String format : ImageIO.getWriterFormatNames()) {
			formats.add(format.toLowerCase());
		}
		
		return formats.toArray(new String[formats.size()]);
	}
	
	/**
	 * Draws the image as a nine-slice between (x1, y1) and (x2, y2); the center part only when fill is set.
	 */
	public static void drawNineSlice(Graphics g, Image bg, int x1, int y1, int x2, int y2, Insets insets, boolean fill) {
		// Each drawImage call maps a source rectangle of bg onto a destination rectangle. Corners
		// keep their inset size, top and bottom edges stretch horizontally, left and right edges
		// stretch vertically, and the center stretches both ways. Example: a 30x30 image with all
		// insets 10, drawn into (0,0)-(100,60), copies source x 10..20 of the top edge onto x
		// 10..90.
		int imgW = bg.getWidth(null);
		int imgH = bg.getHeight(null);
		
		// four corners
		// top left
        g.drawImage(bg, x1,y1,x1+insets.left, y1+insets.top, 
        	0, 0, insets.left, insets.top, null);
		// top right
        g.drawImage(bg, x2-insets.right,y1,x2,y1+insets.top, 
        	imgW-insets.right, 0, imgW, insets.top, null);
        // bottom left
        g.drawImage(bg, x1,y2-insets.bottom,x1+insets.left,y2, 
        	0, imgH-insets.bottom, insets.left, imgH, null);
        // bottom right
        g.drawImage(bg, x2-insets.right,y2-insets.bottom,x2,y2, 
        	imgW-insets.right, imgH-insets.bottom, imgW, imgH, null);
        
		// top
        g.drawImage(bg, x1+insets.left,y1,x2-insets.right,y1+insets.top, 
        	insets.left, 0, imgW-insets.right, insets.top, null);
		// bottom
        g.drawImage(bg, x1+insets.left,y2-insets.bottom,x2-insets.right,y2, 
        	insets.left, imgH-insets.bottom, imgW-insets.right, imgH, null);
		// left
        g.drawImage(bg, x1,y1+insets.top,x1+insets.left, y2-insets.bottom, 
        	0, insets.top, insets.left, imgH-insets.bottom, null);
		// right
        g.drawImage(bg, x2-insets.right,y1+insets.top,x2,y2-insets.bottom, 
        	imgW-insets.right, insets.top, imgW, imgH-insets.bottom, null);
        
        // center
        if (fill) {
        g.drawImage(bg, x1+insets.left, y1+insets.top, x2-insets.right, y2-insets.bottom, 
        	insets.left, insets.top, imgW-insets.right, imgH-insets.bottom, null);
        }
	}
}
