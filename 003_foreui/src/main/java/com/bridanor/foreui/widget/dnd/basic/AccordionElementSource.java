/*
 * Palette entry for the accordion container. It hands the base class a new Accordion per drop,
 * with its title, keywords and tags. It also builds its own thumbnail sample once and caches it in
 * the inherited sampleWrappers field.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class AccordionElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public AccordionElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Accordion()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.accordion.title");
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{
                "accordion",
                "foldable panel",
                "sliding views",
                "container"
        };
    }

    @Override
    public ElementWrapper[] getThumbElements() {
        // Built lazily on the first call; later calls return the same cached array.
        if (sampleWrappers == null) {
            Accordion sample = new Accordion();
            // The sample is 100 wide by 150 high, larger than the iframe sample.
            sample.changeWidth(100D);
            sample.changeHeight(150D);

            // Three lines of text, separated by newlines, give the sample its content.
            sample.setText("Section 1\nSection 2\nSection 3");

            // Wrapped against the inherited mockPlotArea rather than a plot area passed in.
            sampleWrappers = new ElementWrapper[]{new ElementWrapper(sample, mockPlotArea)};
        }
        return sampleWrappers;
    }

    @Override
    protected List<String> getDefaultTags() {
        defaultTags.add("Basic");
        defaultTags.add("Accordion");
        defaultTags.add("View");
        defaultTags.add("Container");
        return defaultTags;
    }
}
