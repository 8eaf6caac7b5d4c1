/*
 * Palette entry that gives the drag-and-drop base class a new IFrame element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class IFrameElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public IFrameElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.iframe.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new IFrame()};
    }

    @Override
    public String[] generateKeywords() {
        // Besides "iframe", the list holds the html and web phrasings of the same element.
        return new String[]{"iframe", "html frame", "html view", "html panel", "web container", "web panel"};
    }
}
