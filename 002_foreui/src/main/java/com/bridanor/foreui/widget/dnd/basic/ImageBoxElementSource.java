/*
 * Palette entry for ImageBox: it supplies new elements, a title, keywords, and its own cached
 * sample for display.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

public class ImageBoxElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public ImageBoxElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.imgbox.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new ImageBox()};
    }

    /**
     * The sample proxy is built once and kept in the inherited sampleWrappers field; later calls
     * return the same array.
     */
    @Override
    public ElementProxy[] getSampleElements() {
        if (sampleWrappers == null) {
            ImageBox p = new ImageBox();
            // sample shows no picture
            p.setImgId(-1);
            sampleWrappers = new ElementProxy[]{new ElementProxy(p, getLnfName())};
        }
        // Runs on every call, cached or not, so the sample follows the current look-and-feel name
        // rather than the one in use when it was first built.
        sampleWrappers[0].setLnfName(getLnfName());
        return sampleWrappers;
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{"imagebox", "image box", "image", "img", "picture", "pic", "photo", "figure", "icon"};
    }
}
