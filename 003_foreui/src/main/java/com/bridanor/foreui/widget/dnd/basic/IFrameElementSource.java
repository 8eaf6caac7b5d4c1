/*
 * Palette entry for the iframe element. It gives the base class a new IFrame per drop, with its
 * title, keywords and tags. It also builds a small labelled thumbnail once and keeps it in the
 * inherited sampleWrappers field.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class IFrameElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public IFrameElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new IFrame()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.iframe.title");
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{
                "iframe",
                "html frame",
                "html view",
                "html panel",

                "web container",
                "web panel"
        };
    }

    @Override
    public ElementWrapper[] getThumbElements() {
        // Built only on the first call; later calls return the same cached array.
        if (sampleWrappers == null) {
            IFrame sample = new IFrame();
            // 50 by 40, much smaller than the accordion sample, with a single word of text.
            sample.changeWidth(50D);
            sample.changeHeight(40D);

            sample.setText("Web");

            // Wrapped with the inherited mockPlotArea.
            sampleWrappers = new ElementWrapper[]{new ElementWrapper(sample, mockPlotArea)};
        }
        return sampleWrappers;
    }

    @Override
    protected List<String> getDefaultTags() {
        defaultTags.add("Basic");
        defaultTags.add("IFrame");
        return defaultTags;
    }
}
