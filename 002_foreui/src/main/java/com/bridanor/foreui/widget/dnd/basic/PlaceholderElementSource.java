/*
 * Palette entry that gives the drag-and-drop base class a new Placeholder element, a localized
 * title and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Placeholder;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class PlaceholderElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public PlaceholderElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.placeholder.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Placeholder()};
    }

    @Override
    public String[] generateKeywords() {
        // These keywords overlap with those of the image, chart and rectangle entries, so
        // searching any of those terms also finds this one.
        return new String[]{"placeholder", "image", "figure", "chart", "box", "canvas", "panel", "rectangle"};
    }
}
