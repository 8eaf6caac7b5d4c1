/*
 * Palette entry for TextBox: it supplies new elements, a title, keywords, and its own cached
 * sample whose alignment differs from a new element.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

public class TextBoxElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    public TextBoxElementSource() {
        super(null);
    }

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.txtbox.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        return new BaseElement[]{new TextBox()};
    }

    /**
     * Builds the sample once into the inherited sampleWrappers field, then refreshes its
     * look-and-feel name on each call.
     */
    @Override
    public ElementProxy[] getSampleElements() {
        if (sampleWrappers == null) {
            TextBox p = new TextBox();
            // Only the sample gets this horizontal alignment; elements from createNewElements keep
            // the TextBox defaults.
            p.setHorAlign(0);
            sampleWrappers = new ElementProxy[]{new ElementProxy(p, getLnfName())};
        }
        sampleWrappers[0].setLnfName(getLnfName());
        return sampleWrappers;
    }

    @Override
    public String[] generateKeywords() {
        return new String[]{"textbox", "text box", "text", "txt", "label", "paragraph"};
    }
}
