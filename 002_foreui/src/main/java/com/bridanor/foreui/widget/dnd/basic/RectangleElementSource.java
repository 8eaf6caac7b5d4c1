/*
 * Palette entry that gives the drag-and-drop base class a new Rectangle element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class RectangleElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public RectangleElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.rectangle.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Rectangle()};
    }

    @Override
    public String[] generateKeywords() {
        // "box", "canvas" and "panel" are shared with the placeholder entry.
        return new String[]{"rectangle", "box", "canvas", "panel"};
    }
}
