/*
 * Holds a block of CSS text edited through a CSS code editor. The element is a small marker sized
 * from 5 to 20 and placed at z 1000. It cannot be filled or hidden, and it exposes no properties,
 * events or actions to the behavior system.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.intf.TextElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { "text" })
public class Css extends BaseElement implements TextElement {

    private static final long serialVersionUID = 1L;

    private static final InlineEditorInfo CSS_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.CssCodeEditor",
            BUNDLE.getString("element.css.content.editor.description"),
            BUNDLE.getString("element.css.content.editor.tip"));

    private String text;

    // The maximum and minimum bounds keep the marker between 5 and 20. Text starts as an empty
    // string rather than null.
    public Css() {
        changeWidth(20);
        changeHeight(20);
        setMaximalWidth(20);
        setMaximalHeight(20);
        setMinimalWidth(5);
        setMinimalHeight(5);
        setZ(1000);
        setText("");
    }

    @Override
    public void copyFrom(BaseElement src) {
        super.copyFrom(src);
        if (src instanceof Css) {
            Css cssSrc = (Css) src;
            this.setText(cssSrc.getText());
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean canBeFilled() {
        return false;
    }

    @Override
    public boolean canBeHidden() {
        return false;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int startIndex, int itemIndex) {
        return CSS_EDITOR_INFO;
    }

    // This returns a fresh empty list instead of calling super, so none of BaseElement's
    // properties apply. The event and action overrides below do the same.
    @Override
    public List<Property> getSupportedProperties() {
        return new ArrayList<Property>();
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        return new ArrayList<Class<?>>();
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        return new ArrayList<Class<?>>();
    }
}
