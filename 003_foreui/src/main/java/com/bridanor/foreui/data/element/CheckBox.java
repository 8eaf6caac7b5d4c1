/*
 * Models a check box: a text label with a font and color, plus an integer state whose flags
 * isSelected, isHovering and isDisabled test with a bitwise AND. autoSize measures the label with
 * Swing font metrics and widens the element by the text height beyond the measured text. The
 * element offers state-change and select actions, selected and unselected events, and a "selected"
 * property backed by the state.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SelectCheckBoxAction;
import com.bridanor.foreui.data.behavior.event.SelectedEvent;
import com.bridanor.foreui.data.behavior.event.UnselectedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(propOrder = { "text", "fontName", "fontSize", "textColor", "state" })
public class CheckBox extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement {

    private static final long serialVersionUID = 1L;

    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.checkbox.text.editor.description"),
            BUNDLE.getString("element.checkbox.text.editor.tip"));

    private String text;

    private Color textColor;

    private String fontName;

    private float fontSize;

    // The state is read as a bit set. A combined state such as STATE_SELECTED_HOVERING makes each
    // of the matching flag tests true when its value contains those flag bits.
    private int state;

    // The box starts selected, and fontName is left null. java.awt.Font maps a null name to the
    // logical font "Default". autoSize must run last because it reads the text and font size set
    // just before.
    public CheckBox() {
        this.setState(STATE_SELECTED);
        this.setTextColor(Color.BLACK);
        this.setFontSize(11);
        this.setText(BUNDLE.getString("element.checkbox.text"));
        this.autoSize();
    }

    @Override
    public void copyFrom(BaseElement src) {
        super.copyFrom(src);
        if (src instanceof CheckBox) {
            CheckBox checkBoxSrc = (CheckBox) src;
            this.setText(checkBoxSrc.getText());
            this.setTextColor(checkBoxSrc.getTextColor());
            this.setFontName(checkBoxSrc.getFontName());
            this.setFontSize(checkBoxSrc.getFontSize());
            this.setState(checkBoxSrc.getState());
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

    @XmlTransient
    public void setSelected(boolean selected) {
    }

    public boolean isSelected() {
        return (getState() & STATE_SELECTED) > 0;
    }

    public boolean isHovering() {
        return (getState() & STATE_HOVERING) > 0;
    }

    public boolean isDisabled() {
        return (getState() & STATE_DISABLED) > 0;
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

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    @Override
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int startIndex, int itemIndex) {
        return TEXT_EDITOR_INFO;
    }

    // A 10-unit margin is added to both dimensions. For example, with text 60 wide and a line
    // height of 14, width becomes 70 and height 24, and the final size is 94 by 24. Empty text
    // skips measuring and gives 20 by 10.
    @Override
    public void autoSize() {
        int margin = 10;
        int width = margin;
        int height = margin;
        String text = getText();
        if (text.length() > 0) {

            // The size comes from BaseElement.getActualFontSize rather than the raw fontSize
            // field, and it is truncated to an int for the Font constructor.
            int fontSize = (int) BaseElement.getActualFontSize(this);
            java.awt.Font font = new java.awt.Font(getFontName(), Font.PLAIN, fontSize);

            // A throwaway JLabel supplies FontMetrics without needing a Graphics context.
            FontMetrics fontMetrics = new JLabel().getFontMetrics(font);
            int textWidth = fontMetrics.stringWidth(text);
            int textHeight = fontMetrics.getHeight();
            width += textWidth;
            height += textHeight;
        }

        // Adding the height to the width reserves a square as tall as the element beside the text.
        changeWidth(width + height);
        changeHeight(height);
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    @Override
    public boolean canSetClickable() {
        return false;
    }

    // Six combinations are offered, including selected-and-hovering and selected-and-disabled.
    @Override
    public int[] getAvailableStates() {
        return new int[] { STATE_NORMAL, STATE_HOVERING, STATE_SELECTED, STATE_SELECTED_HOVERING, STATE_SELECTED_DISABLED, STATE_DISABLED };
    }

    // ChangeStateAction and SelectCheckBoxAction are appended after the inherited actions.
    @Override
    public List<Class<?>> getSupportedActionClasses() {
        List<Class<?>> result = super.getSupportedActionClasses();
        result.add(ChangeStateAction.class);
        result.add(SelectCheckBoxAction.class);

        return result;
    }

    // The "selected" property names "state" as its third argument, since selection is stored only
    // in the state flags.
    @Override
    public List<Property> getSupportedProperties() {
        List<Property> result = super.getSupportedProperties();

        result.add(new Property("selected", BUNDLE.getString("property.description.checkbox.selected"), "state"));

        return result;
    }

    // Both the selected and the unselected event are offered, so behaviors can react to each
    // direction of toggling.
    @Override
    public List<Class<?>> getAvailableEventClasses() {
        List<Class<?>> classes = super.getAvailableEventClasses();
        classes.add(SelectedEvent.class);
        classes.add(UnselectedEvent.class);
        return classes;
    }
}
