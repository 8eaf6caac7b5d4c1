/*
 * Describes the arrow line entry of the element palette: the inherited BaseElementSource calls
 * these overrides to build a new ArrowLine, show a localized title, get keywords and group the
 * entry by tags.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class ArrowLineElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public ArrowLineElementSource() {
        // No source data is attached; null goes straight to the base constructor.
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new ArrowLine()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.arrowline.title");
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{
                "arrow line",
                "arrow",
                "line",
                "pointer",

                "connect",
                "link",
                "arc"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Adds to the inherited defaultTags list and hands back that same list, not a copy.
        defaultTags.add("Annotate");
        defaultTags.add("Line");
        defaultTags.add("Arrow");
        return defaultTags;
    }

}
