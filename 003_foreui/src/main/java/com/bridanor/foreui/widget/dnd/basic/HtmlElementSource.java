/*
 * Palette entry for the HTML element, giving the base class a new Html per drop, a localized
 * title, two keywords and three tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Html;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class HtmlElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public HtmlElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {

        // A new array and element each call, so separate drops never share an Html instance.
        return new BaseElement[]{new Html()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.html.title");
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{
                "html",
                "code"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Mirrors the CSS source's tags, with HTML in place of CSS.
        defaultTags.add("Basic");
        defaultTags.add("HTML");
        defaultTags.add("Code");
        return defaultTags;
    }

}
