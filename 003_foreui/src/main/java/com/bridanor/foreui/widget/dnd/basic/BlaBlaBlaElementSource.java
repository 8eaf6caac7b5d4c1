/*
 * Palette entry for the BlaBlaBla text element: builds a new BlaBlaBla on each drop and gives the
 * base class its localized title, keywords and tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class BlaBlaBlaElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public BlaBlaBlaElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new BlaBlaBla()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.blablabla.title");
    }

    @Override
    public String[] generateKeywords() {
        // Eight keywords covering common names for filler text, from dummy text to article.
        return new String[]{
                "mock text",
                "dummy text",
                "place-holder text",
                "blablabla",
                "paragraph",
                "text",
                "txt",
                "article"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Filed under Basic and Text on the inherited tag list, which is returned as is.
        defaultTags.add("Basic");
        defaultTags.add("Text");
        return defaultTags;
    }

}
