/*
 * Describes the balloon entry of the element palette, giving the base class a new Balloon per
 * drop, a title from the shared resource bundle, keywords and tags.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class BalloonElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public BalloonElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        // A fresh one-element array each call, so every drop gets its own Balloon instance.
        return new BaseElement[]{new Balloon()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.balloon.title");
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{
                "balloon",
                "note",
                "markup",

                "comment"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Tags go onto the inherited list, and that list itself is returned.
        defaultTags.add("Annotate");
        defaultTags.add("Balloon");
        defaultTags.add("Note");
        return defaultTags;
    }

}
