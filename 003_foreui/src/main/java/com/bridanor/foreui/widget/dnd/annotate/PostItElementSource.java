/*
 * Palette entry for the PostIt note element. Besides the usual new-element, title, keyword and tag
 * hooks, it restyles the thumbnail the base class builds and widens the new note before it is
 * added.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

/**
 * Data source of PostIt
 *
 */
public class PostItElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public PostItElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new PostIt()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.postit.title");
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{
                "post it",
                "post-it",
                "comment",
                "note"
        };
    }

    @Override
    public ElementWrapper[] getThumbElements() {
        // The cast below assumes the base returns at least one wrapper and that the first one
        // holds a PostIt; otherwise it throws.
        ElementWrapper[] nodeRef = super.getThumbElements();

        PostIt element = (PostIt) nodeRef[0].getElement();
        // Small, plain text for the thumbnail label; these setters run again on every call.
        element.setFontSize(8.0F);
        element.setBold(false);
        element.setText("PostIt Note");
        return nodeRef;
    }

    @Override
    public void tweakElementBeforeAdding(BaseElement[] element) {
        // Only the first element of the given array is resized, to a width of 75; an empty array
        // would throw.
        element[0].changeWidth(75D);
    }

    @Override
    protected List<String> getDefaultTags() {
        defaultTags.add("Annotate");
        defaultTags.add("PostIt");
        defaultTags.add("Note");
        return defaultTags;
    }

}
