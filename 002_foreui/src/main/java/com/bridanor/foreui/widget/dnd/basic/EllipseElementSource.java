/*
 * Palette entry that gives the drag-and-drop base class a new Ellipse element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class EllipseElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public EllipseElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.ellipse.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        // A new Ellipse in a new one-item array on each call; the element keeps whatever defaults
        // its constructor sets.
        return new BaseElement[]{new Ellipse()};
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{"ellipse", "oval", "circle", "round", "ring"};
    }
}
