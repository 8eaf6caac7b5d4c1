/*
 * Palette entry for the ellipse shape: supplies a new Ellipse per drop and the title, keywords and
 * tags the base class needs.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class EllipseElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    public EllipseElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {

        return new BaseElement[]{new Ellipse()};
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.ellipse.title");
    }

    @Override
    public String[] generateKeywords() {
        // Includes circle, round and ring, so the entry covers round shapes generally, not only
        // ellipses.
        return new String[]{
                "ellipse",
                "oval",
                "circle",
                "round",
                "ring"
        };
    }

    @Override
    protected List<String> getDefaultTags() {
        // Five tags; Basic and Shape are shared with the line source.
        defaultTags.add("Basic");
        defaultTags.add("Shape");
        defaultTags.add("Ellipse");
        defaultTags.add("Oval");
        defaultTags.add("Circle");
        return defaultTags;
    }

}
