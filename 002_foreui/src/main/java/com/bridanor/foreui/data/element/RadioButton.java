/*
 * Holds a radio button's label, text styling and a bit-flag state, and sizes itself to its label.
 * isSelected, isHovering and isDisabled each test one bit of the state, and getAvailableStates
 * lists the combinations offered. autoSize measures the label with the current font and margin to
 * set width and height. The class also adds a state-change action, a radio-selection action and a
 * "selected" property to what the base element supports.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SelectRadioButtonAction;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;

/**
 * A radio button element UI class.
 */
public class RadioButton extends BaseElement implements
        ColorfulTextElement, FontAlterableTextElement, MultiStateElement {
    private static final long serialVersionUID = 1L;

    /**
     * The inline editor info for the text editor.
     */
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor", 
            BUNDLE.getString("element.radiobutton.text.editor.description"),
            BUNDLE.getString("element.radiobutton.text.editor.tip"));

    private String text;
    private Color textColor;
    private String fontName;
    private float fontSize;
    /**
     * Bit flags: 0x10 hovering, 0x20 selected, 0x40 disabled, as tested by the is-methods below.
     */
    private int state;
    private int textMargin;
    
    /**
     * Initializes a <code>RadioButton</code> instance.
     */
    public RadioButton() {
    	// 32 is 0x20, so a new button starts selected.
    	setState(32);
        setTextColor(Color.BLACK);
        setFontSize(11f);
        setText(BUNDLE.getString("element.radiobutton.text"));
        setTextMargin(5);
        // Runs last because it reads the text, font size and margin set just above.
        autoSize();
    }
    
    @Override
    public void copyFrom(BaseElement element) {
    	// Base properties are copied first; the button fields follow only when the source is also
    	// a RadioButton.
    	super.copyFrom(element);
    	if (element instanceof RadioButton) {
    		RadioButton button = (RadioButton) element;
    		setText(button.getText());
    		setTextColor(button.getTextColor());
    		setFontName(button.getFontName());
    		setFontSize(button.getFontSize());
    		setTextMargin(button.getTextMargin());
    		setState(button.getState());
    	}
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTextMargin() {
        return textMargin;
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isSelected() {
        // Masks a single bit: state 48 (0x30) is both selected and hovering, and 96 (0x60) is
        // selected and disabled.
        return (getState() & 0x20) > 0;
    }

    public void setSelected(boolean selected) {
    }

    public boolean isHovering() {
        return (getState() & 0x10) > 0;
    }

    public boolean isDisabled() {
        return (getState() & 0x40) > 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        return TEXT_EDITOR_INFO;
    }
    
    @Override
    public boolean isAutoSizable() {
    	return true;
    }

    @Override
    public void autoSize() {
    	// starts with the size of the select button, which is square
    	int height = 10;
    	// Text width is framed by the margin on both sides.
    	int width = getTextMargin() * 2;
    	String text = getText();
    	if (text.length() > 0) {
    		// The float size is truncated, so 11.5 becomes 11; the throwaway JLabel only supplies
    		// FontMetrics for this font.
    		Font font = new Font(getFontName(), Font.PLAIN, (int) getFontSize());
            FontMetrics fontMetrics = (new JLabel()).getFontMetrics(font);
            int textWidth = fontMetrics.stringWidth(text);
            int textHeight = fontMetrics.getHeight();
            width += textWidth;
            height += textHeight;
    	}
    	// The height is added to the width once more to leave room for the square button beside
    	// the text. With margin 5 and text 40 wide and 14 high, height is 24 and width 10 + 40 +
    	// 24 = 74; empty text gives 20 by 10.
    	changeWidth(width + height);
    	changeHeight(height);
    }

    public int[] getAvailableStates() {
        // Each value combines the bits above: 0 plain, 16 hovering, 32 selected, 48 selected and
        // hovering, 96 selected and disabled, 64 disabled.
        return new int[] { 0, 16, 32, 48, 96, 64 };
    }

    @SuppressWarnings({
            "rawtypes", "unchecked" })
    @Override
    public List<Class> getSupportedActionClasses() {
        // Extends the list the base element returns with the state-change and radio-selection
        // actions.
        List<Class> tmp = super.getSupportedActionClasses();
        tmp.add(ChangeStateAction.class);
        tmp.add(SelectRadioButtonAction.class);
        return tmp;
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
    public List<Property> getSupportedProperties() {
    	List<Property> props = super.getSupportedProperties();
    	// Appends one property named "selected", tied to "state", after the inherited ones.
    	props.add(new Property("selected", BUNDLE.getString("property.description.radiobutton.selected"), "state"));
    	return props;
    }
}
