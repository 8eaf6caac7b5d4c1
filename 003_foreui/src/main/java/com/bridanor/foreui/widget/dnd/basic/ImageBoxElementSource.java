/*
 * Palette entry for the image box element. Alongside the new-element, title, keyword and tag
 * hooks, it overrides getSampleElements, not getThumbElements. That override builds one sample
 * ImageBox lazily and caches it in the inherited sampleWrappers field.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class ImageBoxElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public ImageBoxElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new ImageBox()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.imgbox.title");
    }

    @Override
    public ElementWrapper[] getSampleElements() {
        // Created once; every later call returns the cached array.
        if (sampleWrappers == null) {
            ImageBox sample = new ImageBox();
            // Only the image id is set; every other property keeps the value the ImageBox
            // constructor gives it.
            sample.setImgId(-1);

            sampleWrappers = new ElementWrapper[]{new ElementWrapper(sample, mockPlotArea)};
        }
        return sampleWrappers;
    }

    @Override
    public String[] generateKeywords() {
        // Ten keywords, including chart, which the chart and placeholder sources also use.
        return new String[]{
                "imagebox",
                "image box",
                "image",
                "img",
                "picture",
                "pic",
                "photo",
                "figure",
                "icon",
                "chart"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        defaultTags.add("Basic");
        defaultTags.add("Image");
        defaultTags.add("Figure");
        defaultTags.add("Chart");
        return defaultTags;
    }

}
