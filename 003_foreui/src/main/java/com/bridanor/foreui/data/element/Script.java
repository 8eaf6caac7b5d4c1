/*
 * Models a script element whose only data is its text, edited through a JavaScript code editor. It
 * has a small fixed starting size, is placed at z 1000, cannot be filled or hidden, and exposes no
 * properties, events or actions of its own.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.intf.TextElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * This class defines Script element.
 *
 */
@XmlType(propOrder = {"text"})
public class Script extends BaseElement implements TextElement {
    private static final long serialVersionUID = 1L;
    // Built once when the class loads and shared by all instances; getInlineEditorInfo returns it
    // whatever x and y are passed in.
    private static final InlineEditorInfo SCRIPT_EDITOR_INFO =
            new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.JsCodeEditor",
                    BUNDLE.getString("element.js.content.editor.description"),
                    BUNDLE.getString("element.js.content.editor.tip"));
    /**
     * Script content.
     */
    private String text;

    /**
     * Creates default Script instance.
     */
    public Script() {
        changeWidth(20.0);
        changeHeight(20.0);
        // The starting size equals the maximal size of 20 by 20, with a minimum of 5 by 5.
        setMaximalWidth(20.0);
        setMaximalHeight(20.0);
        setMinimalWidth(5.0);
        setMinimalHeight(5.0);
        setZ(1000);
        // Text starts empty rather than null.
        setText("");
    }

    @Override
    public void copyFrom(BaseElement source) {
        super.copyFrom(source);

        if (!(source instanceof Script)) {
            return;
        }

        Script rect = (Script) source;

        setText(rect.getText());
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
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return SCRIPT_EDITOR_INFO;
    }

    @Override
    public List<Property> getSupportedProperties() {
        // Does not support any property of this element except text.
        return new ArrayList<>();
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        // Returns a new empty list on each call, so a caller that adds to it affects no other
        // call; the base class list is not consulted here.
        return new ArrayList<>();
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        return new ArrayList<>();
    }
}
