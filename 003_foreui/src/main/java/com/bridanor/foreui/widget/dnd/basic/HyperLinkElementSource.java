/*
 * Palette entry for the hyperlink element. Unlike the other sources here, it has a second
 * constructor that forwards a data object to the base class. The hooks supply a new HyperLink, its
 * title, keywords and tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.HyperLink;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class HyperLinkElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public HyperLinkElementSource() {
        super(null);
    }

    /**
     * Passes the given object to the base unchanged; the no-argument form passes null.
     */
    public HyperLinkElementSource(Object data) {
        super(data);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new HyperLink()};
    }

    @Override
    public String[] generateKeywords() {
        // Text is also a keyword of the BlaBlaBla source.
        return new String[]{
                "link",
                "hyperlink",

                "text"
        };
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.hyperlink.title");
    }

    @Override
    protected List<String> getDefaultTags() {
        // Both Link and Hyperlink, matching the two keyword spellings.
        defaultTags.add("Basic");
        defaultTags.add("Link");
        defaultTags.add("Hyperlink");
        return defaultTags;
    }

}
