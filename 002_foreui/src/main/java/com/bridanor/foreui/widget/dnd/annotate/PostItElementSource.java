/*
 * Palette entry that gives the drag-and-drop base class a new PostIt element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class PostItElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public PostItElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.postit.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new PostIt()};
    }

    @Override
    public String[] generateKeywords() {
        // Both spellings of the name are listed; "comment" and "note" are also keywords of the
        // balloon entry.
        return new String[]{"post it", "post-it", "comment", "note"};
    }
}
