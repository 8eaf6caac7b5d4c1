/*
 * Palette entry for the CSS element: the base class gets a new Css per drop, its localized title,
 * two keywords and three tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Css;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class CssElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public CssElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Css()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.css.title");
    }

    @Override
    public String[] generateKeywords() {
        // Shares the keyword code with the HTML source.
        return new String[]{
                "css",
                "code"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Appended in order onto the inherited list, which is then returned.
        defaultTags.add("Basic");
        defaultTags.add("CSS");
        defaultTags.add("Code");
        return defaultTags;
    }

}
