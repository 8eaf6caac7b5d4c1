package com.bridanor.foreui.data.element;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.intf.ImageElement;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * An image box element.
 * <p/>
 * The image ID attribute {@link #getImgId()} determines the image retrieved
 * from the images of the owner {@link Plot}. Without an image, a sample image
 * is displayed.
 * <p/>
 * The minimal width and height are 5 by default. The element is auto-sizable:
 * auto-sizing sets its size to the size of the displayed image.
 */
public class ImageBox extends BaseElement implements ImageElement {

    private static final long serialVersionUID = 1L;

    /**
     * Minimal size 5 by 5, initial size 32 by 32 until an image is set or auto-sizing runs.
     */
    public ImageBox() {
        setMinimalWidth(5);
        setMinimalHeight(5);
        changeWidth(32);
        changeHeight(32);
    }

    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        if (elem instanceof ImageBox) {
            ImageBox src = (ImageBox) elem;
            setImgId(src.getImgId());
        }
    }

    /**
     * Get the image id in terms of the images of the owner plot. It's -1 if no
     * image is set.
     * 
     * @return The image ID.
     */
    public int getImgId() {
        return imgId;
    }

    /**
     * Set the image id in terms of the images of the owner plot.
     * 
     * @param imgId
     *            The image ID.
     */
    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    @Override
    public void autoSize() {
        // Uses the displayed image, so without an image the box takes the sample image's size. An
        // AWT image whose size is not yet known reports -1.
        Image img = getDisplayImage();
        changeWidth(img.getWidth(null));
        changeHeight(img.getHeight(null));
    }

    public Image getDisplayImage() {
        Plot plot = getOwnerPlot();
        // -1 means no image. A missing owner plot or a missing entry falls back to the sample
        // image.
        if (imgId != -1 && plot != null) {
            ImageData data = (ImageData) plot.getImages().get(imgId);
            if (data != null)
                return data.getDisplayImage();
        }
        return AppResources.getIcon("sample_image.png").getImage();
    }

    /**
     * The name is ignored because the box has a single image slot.
     */
    public ImageData getImageData(String imgName) {
        Plot plot = getOwnerPlot();
        return plot == null || imgId == -1 ? null : (ImageData) plot.getImages().get(imgId);    
    }

    /**
     * The key is ignored; every key sets the one image id.
     */
    public void setImageId(String key, int imgId) {
        setImgId(imgId);
    }

    public Map<String, Integer> getImgRefMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        ImageData image = getImageData(null);
        if (image != null)
            map.put("image", image.getId());
        return map;
    }

    public String getImageKeyAtLocation(int x, int y) {
        // The point is relative to the element's top-left. Rectangle.contains excludes the far
        // edges, so in a 32 by 32 box (31,31) is inside and (32,0) is not.
        Rectangle bounds = new Rectangle(0, 0, (int) getWidth(), (int) getHeight());
        return bounds.contains(x, y) ? "image" : null;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return IMAGE_EDITOR_INFO;
    }

    private static final InlineEditorInfo IMAGE_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.ImageEditor",
            BUNDLE.getString("element.imgbox.img.editor.description"),
            BUNDLE.getString("element.imgbox.img.editor.tip"));

    /**
     * -1 marks "no image", as checked in getDisplayImage and getImageData.
     */
    private int imgId = -1;
}
