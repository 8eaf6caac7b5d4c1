/*
 * Palette entry that gives the drag-and-drop base class a new Line element, a localized title and
 * search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class LineElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public LineElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.line.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Line()};
    }

    @Override
    public String[] generateKeywords() {
        // Only two keywords are given, the name itself and "separator".
        return new String[]{"line", "separator"};
    }
}
