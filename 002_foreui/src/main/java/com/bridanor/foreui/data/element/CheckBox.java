/*
 * Models a check box whose int state packs three flags: 0x10 for hover, 0x20 for selected and 0x40
 * for disabled. isHovering, isSelected and isDisabled each decode one of them. autoSize measures
 * the plain-style text and adds a square slot as wide as the content height. The superclass action
 * and property lists gain a state-change action, a select action and a "selected" property.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SelectCheckBoxAction;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;

public class CheckBox extends BaseElement implements ColorfulTextElement,
        FontAlterableTextElement, MultiStateElement {
    private static final long serialVersionUID = 1L;
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.checkbox.text.editor.description"),
            BUNDLE.getString("element.checkbox.text.editor.tip"));
    private String text;
    private Color textColor;
    private String fontName;
    private float fontSize;
    private int state;

    /**
     * Starting in state 32 makes isSelected true. The text and font size are set before autoSize
     * measures them.
     */
    public CheckBox() {
        setState(32);
        setTextColor(Color.BLACK);
        setFontSize(11.0f);
        setText(BUNDLE.getString("element.checkbox.text"));
        autoSize();
    }

    @Override
    public void copyFrom(BaseElement element) {
        // Fields are copied only when the source is a CheckBox, and autoSize is not called
        // afterwards.
        super.copyFrom(element);
        if (element instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) element;
            setText(checkBox.getText());
            setTextColor(checkBox.getTextColor());
            setFontName(checkBox.getFontName());
            setFontSize(checkBox.getFontSize());
            setState(checkBox.getState());
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Each test masks one bit, so a combined state such as 48 reports both selected and hovering.
     */
    public boolean isSelected() {
        return (getState() & 0x20) > 0;
    }

    public boolean isHovering() {
        return (getState() & 0x10) > 0;
    }

    public boolean isDisabled() {
        return (getState() & 0x40) > 0;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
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
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int absX, int absY) {
        return TEXT_EDITOR_INFO;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    public void setSelected(boolean select) {
        
    }

    @Override
    public void autoSize() {
        // Measures the full text, not a pattern-stripped part, with a plain style. The final width
        // is 10, plus the text width, plus the final height. Example: text 60 wide with font
        // height 14 gives height 24 and width 70 + 24 = 94, and empty text gives 20 by 10.
        int width = 10;
        int height = 10;
        String pureText = getText();
        if (pureText.length() > 0) {
            Font textFont = new Font(getFontName(), Font.PLAIN, (int) getFontSize());
            FontMetrics metrics = new JLabel().getFontMetrics(textFont);
            int stringWidth = metrics.stringWidth(pureText);
            int textHeight = metrics.getHeight();
            width += stringWidth;
            height += textHeight;
        }
        changeWidth(width + height);
        changeHeight(height);
    }

    @Override
    public int[] getAvailableStates() {
        // 48 is selected plus hover and 96 is selected plus disabled; this list has no
        // hover-plus-disabled value.
        return new int[]{0, 16, 32, 48, 96, 64};
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        List<Class> supports = super.getSupportedActionClasses();
        supports.add(ChangeStateAction.class);
        supports.add(SelectCheckBoxAction.class);
        return supports;
    }

    @Override
    public List<Property> getSupportedProperties() {
        // The "selected" property is declared with the third argument "state", while the other
        // properties in this document use "text" or their own name.
        List<Property> properties = super.getSupportedProperties();
        properties.add(new Property("selected",
                BUNDLE.getString("property.description.checkbox.selected"),
                "state"));
        return properties;
    }
}
