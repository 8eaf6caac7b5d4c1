/*
 * A check box element that keeps its label text, text colour, font and an integer state word, and
 * sizes itself to fit the label. Bits of the state word are read as selected (0x20), hovering
 * (0x10) and disabled (0x40), and getAvailableStates offers six combinations of them. copyFrom
 * copies these fields after the base fields, and the behavior lists extend the base lists with
 * state-change and selection actions and selected/unselected events. autoSize reads the text, font
 * name and font size, so it has to run again after any of them changes.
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

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;

public class CheckBox extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every check box; the same inline editor is returned wherever the element is
	 * clicked.
	 */
	private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor", BUNDLE
					.getString("element.checkbox.text.editor.description"), BUNDLE
					.getString("element.checkbox.text.editor.tip"));
	private String text;
	private Color textColor;
	private String fontName;
	private float fontSize;
	/**
	 * Bit set combining the flags tested by isSelected, isHovering and isDisabled.
	 */
	private int state;

	public CheckBox() {
		super();
		// 32 is 0x20, so a new check box starts selected, not hovering and not disabled.
		setState(32);
		setTextColor(Color.BLACK);
		setFontSize(11f);
		setText(BUNDLE.getString("element.checkbox.text"));
		// Runs last so the size is measured with the text and font size set just above.
		autoSize();
	}

	@Override
	public void copyFrom(BaseElement element) {
		super.copyFrom(element);
		if (element instanceof CheckBox) {
			CheckBox ce = (CheckBox) element;
			setText(ce.getText());
			setTextColor(ce.getTextColor());
			setFontName(ce.getFontName());
			setFontSize(ce.getFontSize());
			setState(ce.getState());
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

	public void setSelected(boolean selected) {
	}

	public boolean isSelected() {
		// Masks bit 0x20; for example state 48 (0x30) is selected and hovering, while state 16 is
		// hovering only.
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
	public InlineEditorInfo getInlineEditorInfo(int relativeX, int relativeY) {
		return TEXT_EDITOR_INFO;
	}

	@Override
	public boolean canSetClickable() {
		return false;
	}

	@Override
	public boolean isAutoSizable() {
		return true;
	}

	@Override
	public void autoSize() {
		// Starts from 10 pixels of padding in each direction; with empty text the box ends up 20
		// wide and 10 high.
		int textWidth = 0;
		int height = 10;
		int width = 10;
		String text = getText();
		if (text.length() > 0) {
			// Measures at the effective size from BaseElement.getActualFontSize, truncated to int,
			// rather than at the raw fontSize field.
			int actualFontSize = (int) BaseElement.getActualFontSize(this);
			// A throwaway JLabel is used only to obtain FontMetrics for the font.
			JLabel l = new JLabel();
			Font font = new Font(getFontName(), Font.PLAIN, actualFontSize);
			FontMetrics fm = l.getFontMetrics(font);
			textWidth = fm.stringWidth(text);
			int textHeight = fm.getHeight();
			// Example: a label 60 pixels wide with a 14 pixel line height gives width 70 and
			// height 24, so the final width below becomes 94.
			width += textWidth;
			height += textHeight;
		}
		// 宽度额外加上一个高度，用于放置勾选框
		changeWidth(width + height);
		changeHeight(height);
	}

	@Override
	public int[] getAvailableStates() {
		// In bit terms: unselected, hovering, selected, selected and hovering, selected and
		// disabled, and disabled alone.
		return new int[] { 0, 16, 32, 48, 96, 64 };
	}

	@Override
	public List<Class> getSupportedActionClasses() {
		// Appends to the list returned by the base class, so the base actions come first.
		List<Class> classList = super.getSupportedActionClasses();
		classList.add(ChangeStateAction.class);
		classList.add(SelectCheckBoxAction.class);
		return classList;
	}

	@Override
	public List<Property> getSupportedProperties() {
		List<Property> propertyList = super.getSupportedProperties();
		// Exposes the state word under the property name "selected".
		propertyList.add(new Property("selected", BUNDLE.getString("property.description.checkbox.selected"), "state"));
		return propertyList;
	}

	@Override
	public List<Class> getAvailableEventClasses() {
		List<Class> classList = super.getAvailableEventClasses();
		classList.add(SelectedEvent.class);
		classList.add(UnselectedEvent.class);
		return classList;
	}

}
