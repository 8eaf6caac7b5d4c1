/*
 * Static helpers for AWT/Swing imaging: aspect-fitting resizes, turning Image and Icon objects
 * into BufferedImages, ImageIO reading, writing and format lookup, nine-grid painting, vertical
 * stacking, gray and green-tinted icon variants, exporting one plot page to a translucent image,
 * and drop shadows. The shadow path runs from getShadowForImage, which pads and stretches the
 * source, into generateBlur, which recolors it. generateBlur then blurs it with a cached Gaussian
 * filter or with the in-place box blur of fastBlurImage, fastBlur and boxBlur. Shared static state
 * is the gaussian flag, read from Settings when the class loads, and the two HashMap caches for
 * green icons and Gaussian filters.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.imgfilter.GrayscaleFilter;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.jhlabs.image.GaussianFilter;
import com.jhlabs.image.RGBAdjustFilter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.imgscalr.Scalr;

public class ImageUtil {

    private static final Log LOG = LogFactory.getLog(ImageUtil.class);

    /**
     * One filter instance, shared by every call to getGreenIcon, performs the gray step of its
     * pipeline.
     */
    private static final GrayscaleFilter GRAY_FILTER = new GrayscaleFilter();

    /**
     * Cache from source icon to its green variant, filled by getGreenIcon; this class only adds
     * entries, so each distinct icon passed in stays referenced.
     */
    private static final Map<Icon, Icon> GREEN_ICON_MAP = new HashMap<Icon, Icon>();

    /**
     * Chooses the blur in generateBlur: true uses a jhlabs GaussianFilter, false the box blur of
     * fastBlurImage. It is set at class load from the settings, but being public and non-final it
     * can be changed later and then affects the next shadow generated.
     */
    public static boolean gaussian;
    /**
     * Gaussian filters keyed by blur radius, so each radius builds its kernel once and later
     * shadows with the same radius reuse it.
     */
    private static final Map<Integer, GaussianFilter> GAUSSIAN_FILTERS = new HashMap<Integer, GaussianFilter>();

    static {
        // Any value other than "gaussian" in any letter case, including a missing (null) setting,
        // leaves the flag false because equalsIgnoreCase(null) is false.
        String blurType = Settings.getString("display.shadow.blur");
        gaussian = "gaussian".equalsIgnoreCase(blurType);
    }

    /**
     * setRenderingHints replaces the whole hint set of g, so besides turning antialiasing on this
     * drops any hints set earlier, such as those from applyQualityRenderingHints.
     */
    public static void enableAntiAlias(Graphics2D g) {
        RenderingHints rh = new RenderingHints(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHints(rh);
    }

    /**
     * Like enableAntiAlias, this clears all other hints on g while turning antialiasing off.
     */
    public static void disableAntiAlias(Graphics2D g) {
        RenderingHints rh = new RenderingHints(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHints(rh);
    }

    /**
     * Passes the requested size straight to imgscalr without computing a fit here; OP_ANTIALIAS is
     * applied to the resized result.
     */
    public static BufferedImage getFreeScaledImage(BufferedImage img, int width,
                                                   int height) {
        return Scalr.resize(img, width, height, Scalr.OP_ANTIALIAS);
    }

    /**
     * First fits the image's size into width × height with getScaledSize, then resizes to that
     * fitted size, so the aspect ratio of img is kept and one side matches the target.
     */
    public static BufferedImage getScaledImage(BufferedImage img, int width,
                                               int height) {
        Dimension originDim = new Dimension(img.getWidth(), img.getHeight());
        Dimension targetDim = new Dimension(width, height);
        Dimension imgDim = getScaledSize(originDim, targetDim);
        return getFreeScaledImage(img, imgDim.width, imgDim.height);
    }

    /**
     * Scales the original dimension so that it fits into the target dimension while keeping
     * its aspect ratio.
     *
     * A computed width or height of 0 becomes 1.
     *
     * @param origin Original dimension.
     * @param target Bounding dimension.
     * @return recomputed Dimension.
     */
    public static Dimension getScaledSize(Dimension origin, Dimension target) {
        // Compares aspect ratios to find the limiting side. Origin 400×200 (ratio 2) in target
        // 100×100 (ratio 1) is wider, so width becomes 100 and height 200·100/400 = 50, giving
        // 100×50; origin 200×400 takes the else branch and gives 50×100. Smaller origins are
        // enlarged the same way, since one side always equals the target.
        if (origin.getWidth() / origin.getHeight() > target.getWidth() / target.getHeight()) {
            int h = (int) (origin.getHeight() * target.getWidth() / origin.getWidth());
            // For example 1000×1 into 100×100 computes a height of 0.1, which truncates to 0 and
            // is then raised to 1.
            return new Dimension((int) target.getWidth(), h > 0 ? h : 1);
        }
        else {
            int w = (int) (origin.getWidth() * target.getHeight() / origin.getHeight());
            return new Dimension(w > 0 ? w : 1, (int) target.getHeight());
        }
    }

    /**
     * Returns a new buffered image with the content of the given image.
     */
    public static BufferedImage createBufferedImage(Image img) {
        // getWidth(null) and getHeight(null) return -1 for an image whose size is not yet known,
        // and the BufferedImage constructor then throws, so img must be fully loaded.
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics gra = bufferedImage.getGraphics();
        int newW = w, newH = h;

        // With a null observer the image is drawn with whatever pixels are available at this
        // moment; the result is TYPE_INT_ARGB at the source's own size.
        gra.drawImage(img, 0, 0, newW, newH, null);
        gra.dispose();

        return bufferedImage;
    }

    /**
     * Returns a buffered image of the given image.
     * <p/>
     * If the given image is already a buffered image, it is returned directly,
     * otherwise create a new buffered image and returns it.
     */
    public static BufferedImage getBufferedImage(Image img) {
        if (img == null)
            return null;
        // A BufferedImage input is returned as the same object, so changes to the result also
        // change img; use deepCopy when an independent image is needed.
        if (img instanceof BufferedImage)
            return (BufferedImage) img;
        return createBufferedImage(img);
    }

    /**
     * Write the given image to the give output stream specified by imgFormat.
     */
    public static boolean saveImageToStream(Image img, String imgFormat,
                                         OutputStream os) throws IOException {
        // Same conversion as getBufferedImage, but without its null check.
        BufferedImage bufImg = null;
        if (img instanceof BufferedImage)
            bufImg = (BufferedImage) img;
        else
            bufImg = createBufferedImage(img);

        // ImageIO.write returns false and writes nothing when no writer handles imgFormat; that
        // result is returned, and isWritableFormat can be asked beforehand.
        return ImageIO.write(bufImg, imgFormat, os);
    }

    /**
     * Returns null on success; on any failure it logs the exception and returns its message, so
     * callers tell the outcomes apart by null versus non-null.
     */
    public static String saveImageToFile(Image img, String imgFormat, File file) {
        try {
            // Opening the stream creates or truncates the file before the format is known to be
            // writable, so an unsupported format ends in the IOException below with an empty file
            // left on disk.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                if (!saveImageToStream(img, imgFormat, fos))
                    throw new IOException("No suitable image writer for format: " + imgFormat);
            }
            finally {
                // Closing in finally releases the file handle whether writing succeeded, returned
                // false or threw.
                fos.close();
            }
            return null;
        }
        catch (Exception ex) {
            // Catches every Exception, including runtime errors from the image conversion, and
            // turns it into the returned message.
            LOG.error(ex.getMessage(), ex);
            return ex.getMessage();
        }
    }

    /**
     * Returns true if the given imgFormat is supported by reader.
     */
    public static boolean isReadableFormat(String imgFormat) {
        // Case-insensitive match against the reader names registered with ImageIO, so "PNG" and
        // "png" both match; a null imgFormat never matches and gives false.
        String[] formats = ImageIO.getReaderFormatNames();
        boolean isOk = false;
        for (String format : formats) {
            if (format.equalsIgnoreCase(imgFormat)) {
                isOk = true;
                break;
            }
        }

        return isOk;
    }

    /**
     * Returns true if the given imgFormat is supported by writer.
     */
    public static boolean isWritableFormat(String imgFormat) {
        // Same lookup as isReadableFormat, but against ImageIO's writer names.
        String[] formats = ImageIO.getWriterFormatNames();
        boolean isOk = false;
        for (String format : formats) {
            if (format.equalsIgnoreCase(imgFormat)) {
                isOk = true;
                break;
            }
        }

        return isOk;
    }

    /**
     * ImageIO can report one format under several cases; lower-casing into a set keeps one entry
     * per spelling, in no particular order since a HashSet is used.
     */
    public static String[] getReadableFormats() {
        Set<String> set = new HashSet<String>();
        String[] readerFormats = ImageIO.getReaderFormatNames();
        for (String format : readerFormats)
            set.add(format.toLowerCase());

        return set.toArray(new String[set.size()]);
    }

    public static String[] getWritableFormats() {
        Set<String> set = new HashSet<String>();
        // The array holds writer names, de-duplicated the same way as in getReadableFormats.
        String[] readerFormats = ImageIO.getWriterFormatNames();
        for (String format : readerFormats)
            set.add(format.toLowerCase());

        return set.toArray(new String[set.size()]);
    }

    /**
     * Draws the image into the area from (x, y) to (x2, y2) using a 9-grid given by imgInsets:
     * the corners keep their size, the borders are stretched along one axis and the center,
     * drawn only if intersection is true, is stretched along both axes.
     */
    public static void drawImageWith9Grids(Graphics gra, Image image, int x, int y, int x2, int y2,
                                           Insets imgInsets, boolean intersection) {
        // Worked example: a 30×30 image with all insets 10, drawn into (0,0)–(100,50), copies each
        // 10×10 corner unscaled. It stretches the top and bottom source strips (x 10..20) across x
        // 10..90, the left and right strips across y 10..40, and the 10×10 center to 80×30. The
        // area should be at least left+right wide and top+bottom high, otherwise the pieces
        // overlap.
        int imgWidth = image.getWidth(null), imgHeight = image.getHeight(null);

        //draw the top left coner image
        gra.drawImage(image, x, y, x + imgInsets.left, y + imgInsets.top,
                0, 0, imgInsets.left, imgInsets.top, null);

        //draw the top right coner image
        gra.drawImage(image, x2 - imgInsets.right, y, x2, y + imgInsets.top,
                imgWidth - imgInsets.right, 0, imgWidth, imgInsets.top, null);

        //draw the bottom left coner image
        gra.drawImage(image, x, y2 - imgInsets.bottom, x + imgInsets.left, y2,
                0, imgHeight - imgInsets.bottom, imgInsets.left, imgHeight, null);

        //draw the bottom right coner image
        gra.drawImage(image, x2 - imgInsets.right, y2 - imgInsets.bottom, x2, y2,
                imgWidth - imgInsets.right, imgHeight - imgInsets.bottom, imgWidth, imgHeight, null);
                                  
        //draw the top bordered image
        gra.drawImage(image,
                x + imgInsets.left, y,
                x2 - imgInsets.right, y + imgInsets.top,
                imgInsets.left, 0,
                imgWidth - imgInsets.right, imgInsets.top, null);

        //draw the bottom bordered image
        gra.drawImage(image,
                x + imgInsets.left, y2 - imgInsets.bottom,
                x2 - imgInsets.right, y2,
                imgInsets.left, imgHeight - imgInsets.bottom,
                imgWidth - imgInsets.right, imgHeight, null);
                                    
        //draw the left bordered image
        gra.drawImage(image,
                x, y + imgInsets.top,
                x + imgInsets.left, y2 - imgInsets.bottom,
                0, imgInsets.top,
                imgInsets.left, imgHeight - imgInsets.bottom, null);

        //draw the right bordered image
        gra.drawImage(image,
                x2 - imgInsets.right, y + imgInsets.top,
                x2, y2 - imgInsets.bottom,
                imgWidth - imgInsets.right, imgInsets.top,
                imgWidth, imgHeight - imgInsets.bottom, null);

        // Skipping the center leaves whatever is already under the middle of the area visible, so
        // only a frame is painted.
        if (intersection) {
            gra.drawImage(image,
                    x + imgInsets.left, y + imgInsets.top,
                    x2 - imgInsets.right, y2 - imgInsets.bottom,
                    imgInsets.left, imgInsets.top,
                    imgWidth - imgInsets.right, imgHeight - imgInsets.bottom, null);
        }
    }

    /**
     * Stacks the images top to bottom in list order, each at x = 0. The canvas is as wide as the
     * widest image and as high as all heights summed, and narrower images leave transparent pixels
     * to their right. An empty list gives a 0×0 size, which the image constructor rejects with an
     * exception.
     */
    public static BufferedImage mergeImagesVertically(java.util.List<Image> imgList) {
        int width = 0, height = 0;
        for (Image img : imgList) {
            width = Math.max(width, img.getWidth(null));
            height += img.getHeight(null);
        }

        // This opaque image exists only to obtain a Graphics2D and its device configuration; the
        // returned image is the translucent compatible one created from that configuration.
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D tmpGra = bufferedImage.createGraphics();
        GraphicsConfiguration gc = tmpGra.getDeviceConfiguration();
        BufferedImage newImg = gc.createCompatibleImage(width, height, java.awt.Transparency.TRANSLUCENT);
        tmpGra.dispose();
        Graphics2D gra = newImg.createGraphics();

        int currY = 0;
        for (Image img : imgList) {
            gra.drawImage(img, 0, currY, null);
            currY += img.getHeight(null);
        }
        gra.dispose();

        return newImg;
    }

    /**
     * Returns the image of an ImageIcon, otherwise paints the icon into
     * a new transparent BufferedImage and returns that.
     */
    public static Image iconToImage(Icon icon) {
        // An ImageIcon returns its backing image itself, so no copy is made. Any other icon is
        // painted at (0,0) into a translucent image of the icon's size, with a null component
        // passed to paintIcon.
        if (icon instanceof ImageIcon)
            return ((ImageIcon) icon).getImage();
        else {
            int width = icon.getIconWidth(), height = icon.getIconHeight();
            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D tmpGra = bufferedImage.createGraphics();
            GraphicsConfiguration gc = tmpGra.getDeviceConfiguration();
            BufferedImage newImg = gc.createCompatibleImage(width, height, java.awt.Transparency.TRANSLUCENT);
            tmpGra.dispose();
            Graphics2D gra = newImg.createGraphics();

            icon.paintIcon(null, gra, 0, 0);
            gra.dispose();
            return newImg;
        }
    }

    /**
     * Returns null both when reading throws an IOException (logged) and when ImageIO finds no
     * reader for the file, so callers must check the result.
     */
    public static BufferedImage readImage(String fileName) {
        BufferedImage image = null;
        try {
            image = javax.imageio.ImageIO.read(new File(fileName));
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
        return image;
    }

    /**
     * Converts a image into a gray scale image.
     */
    public static BufferedImage convertToGray(BufferedImage inImage) {
        // Images whose color space names its first component with "gray" are treated as already
        // gray and returned unchanged.
        if (inImage.getColorModel().getColorSpace().getName(0).
                toLowerCase().contains("gray"))
            return inImage;

        ColorConvertOp op = new ColorConvertOp(java.awt.color.ColorSpace.getInstance(
                java.awt.color.ColorSpace.CS_GRAY), null);
        // The input is both source and destination, so its pixels are converted in place and the
        // same instance is returned; callers needing the original should pass a deepCopy.
        return op.filter(inImage, inImage);
    }

    /**
     * Creates a deep copy of the given image.
     */
    public static BufferedImage deepCopy(BufferedImage image){
        // copyData(null) allocates a fresh raster holding copies of the pixels, and the new image
        // reuses the color model and its premultiplied flag, so later pixel edits to either image
        // do not reach the other. Image properties are not carried over, since null is passed for
        // them.
        ColorModel cm = image.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster= image.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    /**
     * Results are cached per icon in GREEN_ICON_MAP, so repeated calls with an equal icon return
     * the same ImageIcon. An icon that is not an ImageIcon is first painted into a translucent
     * screen-compatible image. The image then goes through the shared gray filter and an
     * RGBAdjustFilter with the three factors set below, writing into a destination made compatible
     * with the original.
     */
    public static Icon getGreenIcon(Icon icon) {
        Icon greenIcon = GREEN_ICON_MAP.get(icon);
        if (greenIcon == null) {
            BufferedImage original = null;
            if (icon instanceof ImageIcon) {
                original = getBufferedImage(((ImageIcon) icon).getImage());
            }
            else {
                int width = icon.getIconWidth(), height = icon.getIconHeight();
                original = GraphicsEnvironment.getLocalGraphicsEnvironment().
                           getDefaultScreenDevice().getDefaultConfiguration().
                           createCompatibleImage(width, height, java.awt.Transparency.TRANSLUCENT);

                icon.paintIcon(null, original.createGraphics(), 0, 0);
            }

            RGBAdjustFilter green = new RGBAdjustFilter();
            java.awt.image.BufferedImage dest =
                    green.createCompatibleDestImage(original, null);
            green.setRFactor(0.0f);
            green.setGFactor(0.3f);
            green.setBFactor(0.05f);

            // The gray step runs first, so the channel adjustment is applied to gray values rather
            // than to the icon's own colors.
            BufferedImage newImg = green.filter(GRAY_FILTER.filter(original), dest);
            greenIcon = new ImageIcon(newImg);
            GREEN_ICON_MAP.put(icon, greenIcon);
        }

        return greenIcon;
    }

    /**
     * Builds an image the size of the whole plot and paints only the elements of the given page
     * into it with antialiasing on. The canvas is a translucent compatible image that is never
     * filled, so uncovered areas stay transparent. Elements are cloned before positioning, so the
     * plot's own elements are not moved, and each clone is wrapped with a PlotArea made for this
     * plot.
     */
    public static BufferedImage exportPageToTransparentImage(Plot plot, int pageIndex) {
        PlotArea area = new PlotArea(plot);
        Rectangle r = new Rectangle(0, 0, plot.getWidth(), plot.getHeight());

        BufferedImage bufferedImage = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D tmpGra = bufferedImage.createGraphics();
        GraphicsConfiguration gc = tmpGra.getDeviceConfiguration();
        BufferedImage newImg = gc.createCompatibleImage(r.width, r.height, java.awt.Transparency.TRANSLUCENT);
        tmpGra.dispose();
        Graphics2D gra = newImg.createGraphics();
        enableAntiAlias(gra);
        gra.setClip(new Rectangle(0, 0, r.width, r.height));

        List< ElementWrapper > elementList = new ArrayList();
        // Each element is shifted by the rectangle's origin, which is (0,0) here, so positions
        // stay as they are. An element that cannot be cloned is logged and left out, while the
        // others are still painted.
        for (BaseElement elem : plot.getAllElementsInPages().get(pageIndex)) {
            try {
                elem = elem.clone();
                elem.moveX(elem.getX() - r.x);
                elem.moveY(elem.getY() - r.y);
                ElementWrapper ew = new ElementWrapper(elem, area);
                elementList.add(ew);
            }
            catch (CloneNotSupportedException ex) {
                LOG.error(ex.getMessage(), ex);
            }
        }

        // Painting follows the sorted list, so elements later in it are drawn over earlier ones.
        Collections.sort(elementList, new ElementWrapper.ZOrderComparator(elementList));
        for (ElementWrapper ew : elementList)
            ew.paint(gra);

        gra.dispose();
        
        return newImg;
    }

    /**
     * Unlike enableAntiAlias, each setRenderingHint call adds or changes one hint and keeps the
     * others, so these eight hints stack on whatever g2d already had.
     */
    private static void applyQualityRenderingHints(Graphics2D g2d) {
            g2d.setRenderingHint(
                    RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2d.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(
                    RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2d.setRenderingHint(
                    RenderingHints.KEY_DITHERING,
                    RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(
                    RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(
                    RenderingHints.KEY_STROKE_CONTROL,
                    RenderingHints.VALUE_STROKE_PURE);
    }

    /**
     * Uses the default screen device; in a headless environment this throws a HeadlessException,
     * so every helper that creates compatible images through it needs a display.
     */
    public static GraphicsConfiguration getGraphicsConfiguration() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /**
     * Defaults to a translucent image, which generateBlur and getShadowForImage rely on for their
     * transparent backgrounds.
     */
    public static BufferedImage createCompatibleImage(int width,
            int height) {
        return createCompatibleImage(width, height, java.awt.Transparency.TRANSLUCENT);
    }

    public static BufferedImage createCompatibleImage(int width,
            int height, int transparency) {
        BufferedImage image = getGraphicsConfiguration().createCompatibleImage(width, height, transparency);
        // Forces the raster data to be alpha-premultiplied.
        image.coerceData(true);
        return image;
    }

    /**
     * Takes only the transparency mode from image, not its size or type, and unlike the
     * two-argument version does not coerce the data to premultiplied alpha.
     */
    public static BufferedImage createCompatibleImage(
            BufferedImage image, int width,
            int height) {
        return getGraphicsConfiguration().createCompatibleImage(
                width, height, image.getTransparency());
    }

    /**
     * The result holds only the shadow, not the source. Operator precedence makes the padding
     * (blurRadius + spreadRadius) × 2. For a 100×50 source with blur 4 and spread 2, the canvas is
     * 112×62 and the silhouette is stretched to 104×54 and placed at (4,4). That leaves a margin
     * of blurRadius on each side for the blur to spread into.
     */
    public static BufferedImage getShadowForImage(BufferedImage source, int blurRadius, int spreadRadius, Color shadowColor, float opacity) {
        int width = blurRadius + spreadRadius << 1;
        int sourceWidth = source.getWidth() + width;
        int sourceHeight = source.getHeight() + width;
        BufferedImage destination = createCompatibleImage(source, sourceWidth, sourceHeight);
        Graphics2D g2 = destination.createGraphics();
        BufferedImage backshadow = createCompatibleImage(sourceWidth, sourceHeight);
        Graphics2D gBack = backshadow.createGraphics();
        
        applyQualityRenderingHints(gBack);
        int doublespread = spreadRadius << 1 ;
        int shadowWidth = source.getWidth() + doublespread;
        int shadowHeight = source.getHeight() + doublespread;
        
        // Spread grows the silhouette by scaling the source up, not by thickening its outline, so
        // a wide spread also enlarges the shapes inside it.
        gBack.drawImage(source, Math.round((sourceWidth - shadowWidth) / 2f),
                    Math.round((sourceHeight - shadowHeight) / 2f), shadowWidth, shadowHeight, null);
        gBack.dispose();

        g2.drawImage(generateBlur(backshadow, blurRadius, shadowColor, opacity), 0,
                0, null);
        g2.dispose();
        return destination;
    }

    /**
     * Draws source into a fresh translucent image, then fills it with shadowColor using SRC_ATOP
     * at the given opacity. The color lands only where the source has alpha, and the alpha stays
     * that of the source. Opacity 1 turns every visible pixel into shadowColor, 0.5 mixes shadow
     * color and source color half and half, and transparent pixels stay transparent.
     */
    private static BufferedImage generateBlur(BufferedImage source, int radius, Color shadowColor, float opacity) {
        BufferedImage destination = createCompatibleImage(source.getWidth(), source.getHeight());
        Graphics2D g2 = destination.createGraphics();
        applyQualityRenderingHints(g2);
        g2.drawImage(source, 0, 0, null);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, opacity));
        g2.setColor(shadowColor);
        g2.fillRect(0, 0, source.getWidth(), source.getHeight());
        g2.dispose();
        // The Gaussian path returns a new image from the cached filter, while the box path blurs
        // destination's pixels in place.
        if (gaussian) {
            GaussianFilter filter = GAUSSIAN_FILTERS.get(radius);
            if (filter == null) {
                filter = new GaussianFilter(radius);
                GAUSSIAN_FILTERS.put(radius, filter);
                System.out.println("gaussian filter created");
            }
            destination = filter.filter(destination, null);
        } else {
            fastBlurImage(destination, radius);
        }
        return destination;
    }

    /**
     * Blurs image in place by working on the array backing its raster, for one iteration. The
     * channel count assumes the array holds exactly width×height pixels: a packed int-per-pixel
     * image gives (n·4)/n = 4, and a byte image with 4 bytes per pixel also gives 4. Any other
     * buffer type is only logged, and the image stays unchanged.
     */
    public static void fastBlurImage(BufferedImage image, int radius) {
        DataBuffer db = image.getRaster().getDataBuffer();

        int pixelAmount = image.getWidth() * image.getHeight();

        int channels;
        switch (db.getDataType()) {
            case DataBuffer.TYPE_BYTE:
                byte[] bytesSrc = ((DataBufferByte) db).getData();
                channels = bytesSrc.length / pixelAmount;
                byte[] bytesDst = new byte[bytesSrc.length];
                // The radius is roughly halved for the box window: radius 4 gives (3/2)+1 = 2, a
                // 5-pixel window, radius 5 gives 3, and radius 1 or 0 gives 1 because integer
                // division truncates toward zero.
                fastBlur(bytesSrc, bytesDst, channels, image.getWidth(), image.getHeight(),
                        ((radius - 1) / 2) + 1, 1);
                break;
            case DataBuffer.TYPE_INT:
                int[] intsSrc = ((DataBufferInt) db).getData();
                channels = (intsSrc.length << 2) / pixelAmount;
                int[] intsDst = new int[intsSrc.length];
                fastBlur(intsSrc, intsDst, channels, image.getWidth(), image.getHeight(),
                        ((radius - 1) / 2) + 1, 1);
                break;
            default:
                LOG.error("Unsupported data type in raster data buffer: " +
                        db.getDataType());
                break;
        }
    }

    /**
     * Box blur applied to an image whose channels are interleaved in src.
     * The result is written back into src.
     * 
     * @param src       source array of channel bytes
     * @param dst       work array of the same length
     * @param channels  count of channels to process
     * @param w         image width
     * @param h         image height
     * @param radius    blur window radius
     * @param iterations  blur iterations count
     */
    public static void fastBlur(byte[] src, byte[] dst, int channels, int w, int h, int radius, int iterations) {
        // Each iteration is a full horizontal-then-vertical box blur; repeating box blurs brings
        // the result closer to a Gaussian.
        for (int i = 0; i < iterations; i++)
            boxBlur(src, dst, channels, w, h, radius);
    }

    /**
     * Copies src into dst, then for each channel blurs rows from src into dst and columns from dst
     * back into src, so the finished channel ends in src. Both passes need w ≥ 2r+1 and h ≥ 2r+1
     * so their loops cover each row or column exactly once and the leading index stays inside it.
     */
    private static void boxBlur(byte[] src, byte[] dst, int channels, int w, int h, int r) {
        for (int i = 0; i < src.length; i++) dst[i] = src[i];
        for (int ch = 0; ch < channels; ch++) {
            boxBlurH(src, dst, channels, ch,  w, h, r);
            boxBlurV(dst, src, channels, ch, w, h, r);
        }
    }

    /**
     * Sliding-window average over one channel of each row. Pixels beyond the ends count as copies
     * of the first value fv and the last value lv, so the start sum is (r+1)·fv plus the first r
     * samples. With r = 1 and row 10, 40, 70, val starts at 30, then becomes 60 (average 20) and
     * 120 (average 40). The last loop adds lv 70 and drops 10, giving 180 (average 60). The & 0xFF
     * reads the signed bytes as 0..255.
     */
    private static void boxBlurH (byte[] src, byte[] dst, int channels, int ch, int w, int h, int r) {
        double iarr = 1.0 / (r+r+1);
        for(int i = 0; i < h; i++) {
            int li = i * w * channels + ch, ri = li + r * channels;
            int fv = src[li] & 0xFF, lv = src[li + (w - 1) * channels] & 0xFF, val = (r + 1) * fv;

            for(int j = 0; j < r; j++)
                val += src[li + j * channels] & 0xFF;
            for(int j = 0; j <= r; j++, li += channels, ri += channels) {
                val += (src[ri] & 0xFF) - fv;
                dst[li] = (byte) Math.round(val * iarr);
            }
            for(int j = r + 1; j < w - r; j++, li += channels, ri += channels) {
                val += (src[ri] & 0xFF) - (src[li - (r + 1) * channels] & 0xFF);
                dst[li] = (byte) Math.round(val * iarr);
            }
            for(int j = w - r; j < w; j++, li += channels) {
                val += lv - (src[li - (r + 1) * channels] & 0xFF);
                dst[li] = (byte) Math.round(val * iarr);
            }
        }
    }

    /**
     * Same sliding average as boxBlurH, taken along each column, where one step down is w·channels
     * array slots.
     */
    private static void boxBlurV(byte[] src, byte[] dst, int channels, int ch, int w, int h, int r) {
        double iarr = 1.0 / (r+r+1);

        for(int i = 0; i < w; i++) {
            int li = i * channels + ch, ri = li + r * w * channels;
            int fv = src[li] & 0xFF, lv = src[li + w * channels * (h - 1)] & 0xFF, val = (r + 1) * fv;

            for (int j = 0; j < r; j++)
                val += src[li + j * w * channels] & 0xFF;
            for (int j = 0; j <= r; j++, ri += w * channels, li += w * channels) {
                val += (src[ri] & 0xFF) - fv;
                dst[li] = (byte) Math.round(val * iarr);
            }
            for (int j = r + 1; j < h - r; j++, ri += w * channels, li += w * channels) {
                val += (src[ri] & 0xFF) - (src[li - (r + 1) * w * channels] & 0xFF);
                dst[li] = (byte) Math.round(val * iarr);
            }
            for (int j = h - r; j < h; j++, li += w * channels) {
                val += lv - (src[li - (r + 1) * w * channels] & 0xFF);
                dst[li] = (byte) Math.round(val * iarr);
            }
        }
    }

    /**
     * Box blur applied to an image whose pixels are packed in src.
     * The result is written back into src.
     *
     * @param src       source array of packed pixels
     * @param dst       work array of the same length
     * @param channels  count of channels per pixel
     * @param w         image width
     * @param h         image height
     * @param radius    blur window radius
     * @param iterations  blur iterations count
     */
    public static void fastBlur(int[] src, int[] dst, int channels, int w, int h, int radius, int iterations) {
        // A channel count of 4 means one packed int per pixel, which is blurred directly. Other
        // counts are converted to bytes with StyleUtils, blurred by the byte version and converted
        // back into src.
        if (channels == 4) {
            for (int i = 0; i < iterations; i++)
                boxBlur(src, dst, w, h, radius);
        } else {
            byte[] bSrc = StyleUtils.intsToBytes(src);
            byte[] bDst = new byte[bSrc.length];
            fastBlur(bSrc, bDst, channels, w, h, radius, iterations);
            int[] buff = StyleUtils.bytesToInts(bDst);
            System.arraycopy(buff, 0, src, 0, buff.length);
        }
    }

    /**
     * Same two-pass order as the byte boxBlur: rows go from src into dst, columns from dst back
     * into src, so the result ends in src.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r) {
        for (int i = 0; i < src.length; i++) dst[i] = src[i];
        boxBlurH(src, dst, w, h, r);
        boxBlurV(dst, src, w, h, r);
    }

    /**
     * Blurs the four 8-bit fields of each packed int independently, with the same sliding window
     * and edge rule as the byte boxBlurH. The R, G, B and A names are labels only, since every
     * byte gets identical treatment. Each rounded average is 0..255, so the long results of
     * Math.round fit their byte once shifted and ORed, and the int cast keeps the low 32 bits, top
     * field included.
     */
    private static void boxBlurH(int[] src, int[] dst, int w, int h, int r) {
        double iarr = 1.0 / (r + r + 1);
        for (int i = 0; i < h; i++) {
            int li = i * w, ri = li + r;
            int fvR = src[li] & 0xFF, lvR = src[li + w-1] & 0xFF;
            int fvG = src[li] >> 8 & 0xFF, lvG = src[li + w-1] >> 8 & 0xFF;
            int fvB = src[li] >> 16 & 0xFF, lvB = src[li + w-1] >> 16 & 0xFF;
            int fvA = src[li] >> 24 & 0xFF, lvA = src[li + w-1] >> 24 & 0xFF;
            int valA = (r+1)*fvA, valR = (r+1)*fvR, valG = (r+1)*fvG, valB = (r+1)*fvB;
            for(int j = 0; j < r; j++) {
                int curr = src[li + j];
                valR += curr & 0xFF;
                valG += curr >> 8 & 0xFF;
                valB += curr >> 16 & 0xFF;
                valA += curr >> 24 & 0xFF;
            }
            for(int j = 0; j <= r; j++) {
                int curr = src[ri++];
                valR += (curr & 0xFF) - fvR;
                valG += (curr >> 8 & 0xFF) - fvG;
                valB += (curr >> 16 & 0xFF) - fvB;
                valA += (curr >> 24 & 0xFF) - fvA;
                int argb = (int) (Math.round(valR * iarr) | Math.round(valG * iarr) << 8 | Math.round(valB * iarr) << 16 | Math.round(valA * iarr) << 24);
                dst[li++] = argb;
            }
            for(int j = r + 1; j < w - r; j++) {
                int curr = src[ri++];
                int currPrev = src[li - r - 1];
                valR += (curr & 0xFF) - (currPrev & 0xFF);
                valG += (curr >> 8 & 0xFF) - (currPrev >> 8 & 0xFF);
                valB += (curr >> 16 & 0xFF) - (currPrev >> 16 & 0xFF);
                valA += (curr >> 24 & 0xFF) - (currPrev >> 24 & 0xFF);
                int argb = (int) (Math.round(valR * iarr) | Math.round(valG * iarr) << 8 | Math.round(valB * iarr) << 16 | Math.round(valA * iarr) << 24);
                dst[li++] = argb;
            }
            for(int j = w - r; j < w; j++) {
                int curr = src[li - r - 1];
                valR += lvR - (curr & 0xFF);
                valG += lvG - (curr >> 8 & 0xFF);
                valB += lvB - (curr >> 16 & 0xFF);
                valA += lvA - (curr >> 24 & 0xFF);
                int argb = (int) (Math.round(valR * iarr) | Math.round(valG * iarr) << 8 | Math.round(valB * iarr) << 16 | Math.round(valA * iarr) << 24);
                dst[li++] = argb;
            }
        }
    }

    /**
     * Column version of the packed-int pass: a step down is w ints, and the top and bottom values
     * stand in for pixels beyond the column ends.
     */
    private static void boxBlurV(int[] src, int[] dst, int w, int h, int r) {
        double iarr = 1.0 / (r + r + 1);
        for(int i = 0; i < w; i++) {
            int li = i, ri = li + r * w;
            int fvR = src[li] & 0xFF, lvR = src[li + w * (h-1)] & 0xFF;
            int fvG = src[li] >> 8 & 0xFF, lvG = src[li + w * (h-1)] >> 8 & 0xFF;
            int fvB = src[li] >> 16 & 0xFF, lvB = src[li + w * (h-1)] >> 16 & 0xFF;
            int fvA = src[li] >> 24 & 0xFF, lvA = src[li + w * (h-1)] >> 24 & 0xFF;
            int valA = (r+1)*fvA, valR = (r+1)*fvR, valG = (r+1)*fvG, valB = (r+1)*fvB;

            for (int j = 0; j < r; j++) {
                int curr = src[li + j * w];
                valR += curr & 0xFF;
                valG += curr >> 8 & 0xFF;
                valB += curr >> 16 & 0xFF;
                valA += curr >> 24 & 0xFF;
            }
            for (int j = 0; j <= r; j++) {
                int curr = src[ri];
                valR += (curr & 0xFF) - fvR;
                valG += (curr >> 8 & 0xFF) - fvG;
                valB += (curr >> 16 & 0xFF) - fvB;
                valA += (curr >> 24 & 0xFF) - fvA;
                int argb = (int) (Math.round(valR * iarr) | Math.round(valG * iarr) << 8 | Math.round(valB * iarr) << 16 | Math.round(valA * iarr) << 24);
                dst[li] = argb;
                ri += w;
                li += w;
            }
            for (int j = r + 1; j < h - r; j++) {
                int curr = src[ri];
                int currPrev = src[li - (r + 1) * w];
                valR += (curr & 0xFF) - (currPrev & 0xFF);
                valG += (curr >> 8 & 0xFF) - (currPrev >> 8 & 0xFF);
                valB += (curr >> 16 & 0xFF) - (currPrev >> 16 & 0xFF);
                valA += (curr >> 24 & 0xFF) - (currPrev >> 24 & 0xFF);
                int argb = (int) (Math.round(valR * iarr) | Math.round(valG * iarr) << 8 | Math.round(valB * iarr) << 16 | Math.round(valA * iarr) << 24);
                dst[li] = argb;
                li += w;
                ri += w;
            }
            for (int j = h - r; j < h; j++) {
                int curr = src[li - (r + 1) * w];
                valR += lvR - (curr & 0xFF);
                valG += lvG - (curr >> 8 & 0xFF);
                valB += lvB - (curr >> 16 & 0xFF);
                valA += lvA - (curr >> 24 & 0xFF);
                int argb = (int) (Math.round(valR * iarr) | Math.round(valG * iarr) << 8 | Math.round(valB * iarr) << 16 | Math.round(valA * iarr) << 24);
                dst[li] = argb;
                li += w;
            }
        }
    }

}
