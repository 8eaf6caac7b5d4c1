/*
 * Models an embedded web page whose URL is kept as the element's text, with border color,
 * thickness and painting flag plus a scrolling mode. copyFrom first runs the base copy and then
 * copies these fields only from another IFrame. Inline editing offers the single-line URL editor
 * wherever the click lands, and SetIFrameURLAction is added to the base class's supported actions.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.SetIFrameURLAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.TextElement;

import java.awt.Color;

/**
 * An iframe element.
 * <p/>
 * It shows the page under the target URL, which is specified by the method
 * {@link IFrame#setText(String)} and retrieved by {@link IFrame#getText()}.
 */
public class IFrame extends BaseElement implements ColorfulBorderElement,
        ResizableBorderElement,TextElement {
    private static final long serialVersionUID = 1L;

    /**
     * Built once when the class loads and shared by every instance, so the bundle lookups for
     * description and tip happen a single time.
     */
    private static final InlineEditorInfo IFRAME_URL_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.iframe.url.editor.description"),
            BUNDLE.getString("element.iframe.url.editor.tip"));

    /**
     * Defaults to a 280 by 175 frame with a painted one-pixel dark gray border; the URL text
     * starts null.
     */
    public IFrame() {
        changeWidth(280);
        changeHeight(175);
        setPaintBorder(true);
        setBorderColor(Color.DARK_GRAY);
        setBorderThickness(1);
    }

    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        // When the source is not an IFrame, only the base attributes change and this element keeps
        // its own border, URL and scrolling values.
        if (elem instanceof IFrame) {
            IFrame src = (IFrame) elem;
            setPaintBorder(src.isPaintBorder());
            setBorderColor(src.getBorderColor());
            setBorderThickness(src.getBorderThickness());
            setText(src.getText());
            // Copies the source's scrolling value as is, so a null there replaces the "auto"
            // default.
            setScrolling(src.getScrolling());
        }
    }

    public String getScrolling() {
        return scrolling;
    }

    public void setScrolling(String scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isPaintBorder() {
        return paintBorder;
    }

    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color color) {
        this.borderColor = color;
    }

    public int getBorderThickness() {
        return borderThickness;
    }

    public void setBorderThickness(int thick) {
        this.borderThickness = thick;
    }

    public String getText() {
        // text is the URL
        return text;
    }

    public void setText(String txt) {
        // text is the URL
        text = txt;
    }

    @Override
    public boolean canBeFilled() {
        return false;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // Ignores x and y, unlike editors limited to a title region, so any point inside the
        // element opens URL editing.
        return IFRAME_URL_EDITOR_INFO;
    }

    @Override
    public java.util.List<Class> getSupportedActionClasses() {
        // Extends the list returned by the base class rather than building a new one.
        java.util.List<Class> list = super.getSupportedActionClasses();
        list.add(SetIFrameURLAction.class);
        return list;
    }

    private boolean paintBorder;
    private Color borderColor;
    private int borderThickness;
    private String text;
    private String scrolling = "auto";
}
