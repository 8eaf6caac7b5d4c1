/*
 * Palette entry that gives the drag-and-drop base class a new Balloon element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class BalloonElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public BalloonElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        // The title is read from the shared BUNDLE under this key, so renaming the key means
        // changing the bundle too.
        return BUNDLE.getString("element.source.balloon.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Balloon()};
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{"balloon", "note", "markup", "comment"};
    }
}
