package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.intf.TextElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Plot的脚本元素，并不会实际地呈现在Plot内，实际是控制Plot的逻辑脚本。
 */
public class Script extends BaseElement implements TextElement {

    /** Use serialVersionUID for interoperability. */
    private static final long serialVersionUID = 1L;

    /**
     * The default inline editor information.
     */
    private static final InlineEditorInfo SCRIPT_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.JsCodeEditor",
            BUNDLE.getString("element.js.content.editor.description"),
            BUNDLE.getString("element.js.content.editor.tip"));

    private String text;    // 脚本内容

    /**
     * The maximal size equals the initial 20x20, so the element keeps a fixed small footprint
     * whatever its text.
     */
    public Script() {
        // Initial size
        changeWidth(20);
        changeHeight(20);

        // Maximum size
        setMaximalWidth(20);
        setMaximalHeight(20);

        // Minimum size
        setMinimalWidth(5);
        setMinimalHeight(5);

        // Initial Z-order
        setZ(1000);

        // The text starts empty rather than null.
        setText("");
    }

    @Override
    public void copyFrom(final BaseElement element) {
        super.copyFrom(element);
        // Only the text is copied, and only from another Script.
        if (element instanceof Script) {
            final Script script = (Script) element;
            setText(script.getText());
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(final String text) {
        this.text = text;
    }

    /**
     * Is this element allowed to be filled with some certain colors?
     *
     * @return Whether this element allows its inner region to be colored.
     */
    @Override
    public boolean canBeFilled() {
        return false;
    }

    /**
     * Whether the element can be hidden by the user in the plot.
     *
     * @return Whether the element can be hidden in the plot editing window.
     */
    @Override
    public boolean canBeHidden() {
        return false;
    }

    /**
     * The default function to retrieve available editors for current element.
     *
     * @return The default inline editor information.
     */
    @Override
    public InlineEditorInfo getInlineEditorInfo(final int textStartIndex, final int textEndIndex) {
        return SCRIPT_EDITOR_INFO;
    }

    /**
     * These return fresh empty lists instead of extending the base lists, so a script exposes no
     * properties, events or actions.
     */
    @Override
    public List<Property> getSupportedProperties() {
        return new ArrayList<Property>();
    }

    @Override
    public List<Class> getAvailableEventClasses() {
        return new ArrayList<Class>();
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        return new ArrayList<Class>();
    }
}
