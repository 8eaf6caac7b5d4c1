/*
 * Palette entry that gives the drag-and-drop base class a new Triangle element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class TriangleElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public TriangleElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.triangle.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Triangle()};
    }

    @Override
    public String[] generateKeywords() {
        // The single keyword means only searches for this name match the entry.
        return new String[]{"triangle"};
    }
}
