/*
 * Describes one image resource of a plot: its id, file path relative to the plot's resource
 * folder, original and display sizes, comment and optional colour filter. From it three rendered
 * forms are built on demand: a thumbnail, a display-size image and the unfiltered original. Each
 * generate method reads the file either through ResourceCache or directly from disk, as the owner
 * plot chooses, and the matching get method regenerates only when its cached image is missing or
 * no longer has the expected size. The rendered images are transient and are rebuilt after
 * deserialization. Failed thumbnail loads are counted, and the third exception marks the image as
 * failed.
 */
package com.bridanor.foreui.data;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.plot_io.ResourceCache;
import com.bridanor.foreui.widget.dnd.ImageDataList;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory.getLog(ImageData.class);

    /**
     * 最大值限制
     */
    public static final int MAX_IMAGE_ID = 9999;

    /**
     * ID
     */
    private int id;

    /**
     * 相对路径（相对plot的rsc目录）
     */
    private String file;

    /**
     * 原始宽度
     */
    private int originalWidth;

    /**
     * 原始高度
     */
    private int originalHeight;

    /**
     * 当前显示宽度
     */
    private int displayWidth;

    /**
     * 当前显示高度
     */
    private int displayHeight;

    /**
     * 注释
     */
    private String comment;

    /**
     * 所属Plot
     */
    private Plot ownerPlot;

    /**
     * 滤色镜
     */
    private BaseImageFilter colorFilter;

    /**
     * 缩略图（带滤色器）
     */
    private transient Image thumb;

    /**
     * 原尺寸图（带滤色器）
     */
    private transient Image display;

    /**
     * 原尺寸图（不带滤色器）
     */
    private transient Image original;

    /**
     * 上次生成的图片尺寸
     */
    private transient Dimension lastThumbSize;

    /**
     * Dock上的图片
     */
    private transient Image thumbInDock;

    /**
     * 加载重试次数
     */
    private transient int loadRetry;

    /**
     * 图片是否彻底加载失败
     */
    private transient boolean loadFailed;

    /**
     * @return the thumbInDock
     */
    public Image getImageThumbInDock() {
        return thumbInDock;
    }

    /**
     * 载入图片缩略图给Dock使用
     */
    public void generateImageThumbInDock() {
        // Built once and reused; setColorFilter clears it so the next call rebuilds it with the
        // new filter.
        if (this.thumbInDock == null) {
            this.thumbInDock = generateImageThumb(ImageDataList.ImageDataRenderer.MAX_IMG_SIZE); // Dock使用的最大图片尺寸
        }
    }

    public Image generateImageThumb(Dimension maxSize) {
        // The file path is the plot's resource folder joined with the relative path, and the same
        // path is used as the cache key.
        File imgFile = new File(GlobalEnv.getPlotResourceFolderPath(this.ownerPlot), this.file);
        try {
            BufferedImage image = null;
            // The owner plot decides the source: a stream from the shared ResourceCache, or the
            // file on disk.
            if (this.ownerPlot.useResourceCache()) {
                // 从缓存取一份Stream
                image = ImageIO.read(ResourceCache.getInstance()
                        .openStream(imgFile.getAbsolutePath()));
            } else {
                // 从res文件夹读取
                URL resUrl;
                // A missing file leaves image null, which logs an error and returns the previous
                // thumbnail without counting a retry.
                if (imgFile.exists() && imgFile.isFile()) {
                    resUrl = imgFile.toURL();
                    image = ImageIO.read(resUrl);
                }
            }
            if (image != null) {
                // The display size is fitted to maxSize by ImageUtil.getScaledSize, and that
                // fitted size becomes the thumbnail size.
                Dimension size = ImageUtil.getScaledSize(new Dimension(this.displayWidth,
                        this.displayHeight), maxSize);
                // When the fitted size equals the last one, no rescale happens and the existing
                // thumbnail is returned; setColorFilter resets lastThumbSize to 0x0 so any real
                // size forces a rebuild.
                if (!size.equals(this.lastThumbSize)) {
                    // 若是明显图片过小
                    if (this.displayWidth <= size.width && this.displayHeight <= size.height) {
                        // 载入全尺寸图片作为缩略图
                        this.thumb = ImageUtil.getFreeScaledImage(image, this.displayWidth, this.displayHeight);
                    } else {
                        // The image is scaled to the fitted size, which is smaller than the
                        // display size in at least one dimension.
                        this.thumb = ImageUtil.getFreeScaledImage(image, size.width, size.height);
                    }
    
                    this.lastThumbSize = size;
                    // The filter runs after scaling, so it works on the small thumbnail rather
                    // than the full image.
                    if (this.colorFilter != null) {
                        this.thumb = this.colorFilter.filter(ImageUtil.getBufferedImage(this.thumb));
                    }
                }
            } else {
                LOG.error("Can not load image from " + (this.ownerPlot.useResourceCache() ? "cache: " : "file: ")
                        + imgFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // Only thrown exceptions count toward the retry limit, and loadRetry is never reset in
            // this class.
            LOG.error("Image loading failed, current retry=" + this.loadRetry, e);
            // 图片载入失败则记录
            this.loadRetry++;
            // 重试会超一定次数
            if (this.loadRetry >= 3) {
                LOG.info("Too many retires, give up loading this image.");

                // 标记图片彻底载入失败
                this.loadFailed = true;
            }
        }
        // On failure this returns whatever thumbnail was cached before, which may be null.
        return this.thumb;
    }

    public Image getImageThumb(Dimension maxSize) {
        // The expected size is the fitted display size capped by the original size; e.g. original
        // 50x40 with a fitted size of 120x96 gives 50x40.
        Dimension size = ImageUtil.getScaledSize(new Dimension(this.displayWidth, this.displayHeight), maxSize);
        // An original dimension of -1 is treated as unknown and places no cap.
        int w = Math.min(this.originalWidth == -1 ? Integer.MAX_VALUE : this.originalWidth, size.width);
        int h = Math.min(this.originalHeight == -1 ? Integer.MAX_VALUE : this.originalHeight, size.height);
        size.width = w;
        size.height = h;
        // A missing thumbnail, or one whose pixel size differs from the expected size, triggers
        // regeneration.
        if (this.thumb == null || this.thumb.getWidth(null) != size.width || this.thumb.getHeight(null) != size.height) {
            return generateImageThumb(maxSize);
        }
        return this.thumb;
    }

    public Image generateDisplayImage() {
        File imgFile = new File(GlobalEnv.getPlotResourceFolderPath(this.ownerPlot), this.file);
        try {
            BufferedImage image = null;
            if (this.ownerPlot.useResourceCache()) {
                // 从缓存取一份Stream
                image = ImageIO.read(ResourceCache.getInstance()
                        .openStream(imgFile.getAbsolutePath()));
            } else {
                // 从res文件夹读取
                URL resUrl;
                if (imgFile.exists() && imgFile.isFile()) {
                    resUrl = imgFile.toURL();
                    image = ImageIO.read(resUrl);
                }
            }
            if (image != null) {
                // The display image is always scaled to exactly displayWidth x displayHeight
                // before the filter is applied.
                this.display = ImageUtil.getFreeScaledImage(image, this.displayWidth, this.displayHeight);
                if (this.colorFilter != null) {
                    this.display = this.colorFilter.filter(ImageUtil.getBufferedImage(this.display));
                }
            }
        } catch (Exception e) {
            // On failure the previous display image is kept and returned.
            LOG.error(e.getMessage(), e);
        }

        return this.display;
    }

    public Image getDisplayImage() {
        // The image is rebuilt whenever the display size has changed since it was last made.
        if (this.display == null || this.display.getWidth(null) != this.displayWidth || this.display.getHeight(null) != this.displayHeight) {
            return generateDisplayImage();
        }
        return this.display;
    }

    public Image generateOriginalImage() {
        File imgFile = new File(GlobalEnv.getPlotResourceFolderPath(this.ownerPlot), this.file);
        try {
            if (this.ownerPlot.useResourceCache()) {
                // 从缓存取一份Stream
                this.original = ImageIO.read(ResourceCache.getInstance()
                        .openStream(imgFile.getAbsolutePath()));
            } else {
                // 从res文件夹读取
                URL resUrl = null;
                // If the file is missing, resUrl stays null, ImageIO.read throws
                // IllegalArgumentException, and the catch below logs it.
                if (imgFile.exists() && imgFile.isFile()) {
                    resUrl = imgFile.toURL();
                }
                this.original = ImageIO.read(resUrl);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        // The original is stored without the colour filter, as read from the source.
        return this.original;
    }

    public Image getOriginalImage() {
        // Once loaded, the original stays cached; setColorFilter does not clear it.
        return this.original == null ? generateOriginalImage() : this.original;
    }

    /**
     * 更新变量
     * 
     * @param data
     */
    public void loadFrom(ImageData data) {
        // Copies the persistent fields only. setColorFilter at the end also clears this object's
        // display, thumbnail and dock caches.
        setId(data.getId());
        setFile(data.getFile());
        setOriginalWidth(data.getOriginalWidth());
        setOriginalHeight(data.getOriginalHeight());
        setDisplayWidth(data.getDisplayWidth());
        setDisplayHeight(data.getDisplayHeight());
        setComment(data.getComment());
        setOwnerPlot(data.getOwnerPlot());
        setColorFilter(data.getColorFilter());
    }

    @Override
    public ImageData clone() throws CloneNotSupportedException {
        // super.clone copies every field, transient images included; loadFrom then clears the
        // filtered caches of the copy, while the original image and retry state stay shared
        // values.
        ImageData data = (ImageData) super.clone();
        data.loadFrom(this);
        return data;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOriginalHeight() {
        return this.originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getOriginalWidth() {
        return this.originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getDisplayHeight() {
        return this.displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getDisplayWidth() {
        return this.displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public Plot getOwnerPlot() {
        return this.ownerPlot;
    }

    public void setOwnerPlot(Plot ownerPlot) {
        this.ownerPlot = ownerPlot;
    }

    /**
     * @return the colorFilter
     */
    public BaseImageFilter getColorFilter() {
        return this.colorFilter;
    }

    /**
     * @param colorFilter the colorFilter to set
     */
    public void setColorFilter(BaseImageFilter colorFilter) {
        this.colorFilter = colorFilter;
        // The filtered images are dropped so the next get call rebuilds them with the new filter.
        this.display = null;
        this.thumb = null;
        this.lastThumbSize = new Dimension();
        this.thumbInDock = null;
    }

    /**
     * 判断图片是否彻底载入失败
     * 
     * @return the loadFailed
     */
    public boolean isLoadFailed() {
        // Set only by generateImageThumb, after its third load exception.
        return this.loadFailed;
    }
}
