/*
 * Palette entry that gives the drag-and-drop base class a new Cursor element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class CursorElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public CursorElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.cursor.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        // Every call returns a new array with a new Cursor, so callers never share an element
        // instance.
        return new BaseElement[]{new Cursor()};
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{"cursor", "pointer", "caret", "hotspot"};
    }
}
