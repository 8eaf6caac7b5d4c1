/*
 * Palette entry that gives the drag-and-drop base class a new ArrowLine element, a localized title
 * and a set of search keywords.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class ArrowLineElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public ArrowLineElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.arrowline.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        // Builds a new one-item array holding a new ArrowLine on every call, so each caller gets
        // its own element.
        return new BaseElement[]{new ArrowLine()};
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{"arrow line", "arrow", "line", "pointer", "connect", "link", "arc"};
    }
}
