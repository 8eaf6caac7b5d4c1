/*
 * Palette entry for the plain line shape, supplying a new Line per drop plus the title, keywords
 * and tags the base class uses.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class LineElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public LineElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new Line()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.line.title");
    }

    @Override
    public String[] generateKeywords() {
        // Line is also a keyword of the arrow line source.
        return new String[]{
                "line",
                "separator",
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Starts with Basic and Shape like the ellipse source, then adds Line.
        defaultTags.add("Basic");
        defaultTags.add("Shape");
        defaultTags.add("Line");
        return defaultTags;
    }

}
