/*
 * Palette entry that gives the drag-and-drop base class a new BlaBlaBla element, a localized title
 * and search keywords.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class BlaBlaBlaElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public BlaBlaBlaElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.blablabla.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new BlaBlaBla()};
    }

    @Override
    public String[] generateKeywords() {
        // The keywords cover filler-text phrases and short forms such as "txt", several of which
        // the text box entry also lists.
        return new String[]{"mock text", "place-holder text", "blablabla", "paragraph", "text", "txt", "article"};
    }
}
