/*
 * Palette entry for the placeholder element: supplies a new Placeholder per drop and gives the
 * base class its localized title, keywords and two tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Placeholder;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class PlaceholderElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public PlaceholderElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Placeholder()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.placeholder.title");
    }

    @Override
    public String[] generateKeywords() {
        // Keywords span image, figure and chart as well as box, canvas, panel and rectangle, so
        // the entry is listed under both content and container words.
        return new String[]{
                "placeholder",
                "image",
                "figure",
                "chart",

                "box",
                "canvas",
                "panel",
                "rectangle"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Only two tags, despite the long keyword list.
        defaultTags.add("Basic");
        defaultTags.add("Placeholder");
        return defaultTags;
    }

}
