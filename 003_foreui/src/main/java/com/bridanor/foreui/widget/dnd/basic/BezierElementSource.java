/*
 * Element source whose every request yields a fresh single-element array holding a new Bezier,
 * with a title from the bundle, fixed search keywords and four default tags.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Bezier;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

/**
 * ElementSource for Bezier curve creation.
 */
public class BezierElementSource extends BaseElementSource {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new BezierElementSource.
     */
    public BezierElementSource() {
        super(null);
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[] { new Bezier() };
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.bezier.title");
    }

    @Override
    public String[] generateKeywords() {
        return new String[] {"bezier", "curve", "cubic"};
    }

    @Override
    protected List<String> getDefaultTags() {
        // Appends to the inherited defaultTags list and returns that same list, so each call adds
        // the four tags again.
        defaultTags.add("Basic");
        defaultTags.add("Shape");
        defaultTags.add("Bezier");
        defaultTags.add("Curve");
        return defaultTags;
    }

}
