/*
 * Palette entry for the cursor element: supplies a new Cursor on each drop, plus the title,
 * keywords and tags the base class uses.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class CursorElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public CursorElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {

        return new BaseElement[]{new Cursor()};
    }

    @Override
    public String[] generateKeywords() {
        // Plain lower-case keywords; the tag list below uses capitalized words instead.
        return new String[]{
                "cursor",
                "pointer",
                "caret",

                "hotspot"
        };
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.cursor.title");
    }

    @Override
    protected List<String> getDefaultTags() {
        // Appends two tags to the inherited list and returns that list.
        defaultTags.add("Annotate");
        defaultTags.add("Cursor");
        return defaultTags;
    }

}
