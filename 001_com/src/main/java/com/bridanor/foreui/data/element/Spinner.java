/*
 * Holds its selectable values as one text, one value per line, and sizes itself by measuring those
 * lines with Swing font metrics. getValues is the single place the text is split, and autoSize,
 * the item count and the index clamp all read it, so they agree on how lines are counted. The
 * stored selected index is kept exactly as set; getRealSelectedIndex clamps it into range and
 * writes the clamped value back. The font name may be null, in which case measurement uses the
 * theme default for the owner plot.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetFocusAction;
import com.bridanor.foreui.data.behavior.action.SetSpinnerValueAction;
import com.bridanor.foreui.data.behavior.event.FocusGainEvent;
import com.bridanor.foreui.data.behavior.event.FocusLostEvent;
import com.bridanor.foreui.data.behavior.event.ValueChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.UITheme;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;

/**
 * A spinner can display multiple lines of texts, on which user can set
 * selection.
 */
public class Spinner extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement,
		ItemSelectableElement {
	private static final long serialVersionUID = 1L;

	/**
	 * This is shared by every instance, and getInlineEditorInfo returns it for any mouse position.
	 */
	private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
			BUNDLE.getString("element.spinner.text.editor.description"), BUNDLE.getString("element.spinner.text.editor.tip"));

	private String text;
	private String fontName;
	private float fontSize;
	private Color textColor;
	private int state;
	private int selectedIndex;

	/**
	 * Creates an instance.
	 */
	public Spinner() {
		// Text and font size are set before autoSize, which measures the text; the font name stays
		// null, so measurement falls back to the theme default.
		setState(0);
		setFillColor(new Color(0xf3, 0xf3, 0xf3));
		setFillOpacity(255);
		setTextColor(Color.BLACK);
		setText(BUNDLE.getString("element.spinner.text"));
		setFontSize(11);

		setSelectedIndex(0);
		autoSize();
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#copyFrom(com.bridanor.foreui.data.element.BaseElement)
	 */
	public void copyFrom(BaseElement elm) {
		super.copyFrom(elm);
		if (elm instanceof Spinner) {
			Spinner spinner = (Spinner) elm;
			setText(spinner.getText());
			setTextColor(spinner.getTextColor());
			setState(spinner.getState());
			setFontName(spinner.getFontName());
			setFontSize(spinner.getFontSize());
			setSelectedIndex(spinner.getSelectedIndex());
		}
	}

	/**
	 * @see com.bridanor.foreui.data.intf.FontAlterableTextElement#getFontName()
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.FontAlterableTextElement#setFontName(java.lang.String)
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.FontAlterableTextElement#getFontSize()
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.FontAlterableTextElement#setFontSize(float)
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.MultiStateElement#getState()
	 */
	public int getState() {
		return state;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.MultiStateElement#setState(int)
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ColorfulTextElement#getTextColor()
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ColorfulTextElement#setTextColor(java.awt.Color)
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.TextElementBase#getText()
	 */
	public String getText() {
		return text;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.TextElementBase#setText(java.lang.String)
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the content values of the spinner.
	 * 
	 * @return The spinner values.
	 */
	public String[] getValues() {
		// The text is split on each single carriage return or line feed, so a CR LF break yields
		// an empty value between the two lines: A, CR, LF, B gives three values. split drops
		// trailing empty values, so a text made only of line breaks gives none.
		return text.split("[\\r\\n]");
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#isAutoSizable()
	 */
	public boolean isAutoSizable() {
		return true;
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#autoSize()
	 */
	public void autoSize() {
		String[] values = getValues();
		int fixedWidth = 0;
		int fixedHeight = 0;

		for (String value : values) {
			// Empty lines, such as the ones produced by CR LF breaks, add nothing to the size.
			if (value.length() > 0) {
				int lineSpace = 10;
				int left = 10;
				String fontName = getFontName();
				if (fontName == null) {
					fontName = UITheme.getDefaultFontNameByPlot(getOwnerPlot());
				}
				// The font is built from the actual font size and measured through a throwaway
				// JLabel for each line, so measuring needs no visible component.
				int fontSize = (int) BaseElement.getActualFontSize(this);
				Font font = new Font(fontName, Font.PLAIN, fontSize);
				JLabel tmpLabel = new JLabel();
				FontMetrics metrics = tmpLabel.getFontMetrics(font);

				int nWidth = metrics.stringWidth(value);
				int nHeight = metrics.getHeight();

				// Each line gets 10 pixels added to its width and 10 to its line height, and the
				// largest width and height are kept.
				int fontWidth = left + nWidth;
				int fontHeight = lineSpace + nHeight;

				if (fixedWidth < fontWidth) {
					fixedWidth = fontWidth;
				}
				if (fixedHeight < fontHeight) {
					fixedHeight = fontHeight;
				}
			}
		}

		// Width adds a square as wide as the height beside the widest line; e.g. a widest line of
		// 50 px and a line height of 14 give 60 and 24, so the spinner becomes 84 by 24. With no
		// non-empty lines both stay 0.
		changeWidth(fixedWidth + fixedHeight);
		changeHeight(fixedHeight);
	}

	/**
	 * @see com.bridanor.foreui.data.intf.InlineEditable#getInlineEditorInfo(int,
	 *      int)
	 */
	public InlineEditorInfo getInlineEditorInfo(int globalMx, int globalMy) {
		return TEXT_EDITOR_INFO;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.MultiStateElement#getAvailableStates()
	 */
	public int[] getAvailableStates() {
		return new int[] { 0, 64 };
	}

	/**
	 * @see com.bridanor.foreui.data.intf.APIBase#getAvailableEventClasses()
	 */
	public List<Class> getAvailableEventClasses() {
		List<Class> classes = super.getAvailableEventClasses();
		classes.add(FocusGainEvent.class);
		classes.add(FocusLostEvent.class);
		classes.add(ValueChangedEvent.class);
		return classes;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.APIBase#getSupportedActionClasses()
	 */
	public List<Class> getSupportedActionClasses() {
		List<Class> classes = super.getSupportedActionClasses();
		classes.add(ChangeStateAction.class);
		classes.add(SetSpinnerValueAction.class);
		classes.add(SetFocusAction.class);
		return classes;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.APIBase#getSupportedProperties()
	 */
	public List<Property> getSupportedProperties() {
		List<Property> properties = super.getSupportedProperties();
		properties.add(new Property("value", BUNDLE.getString("property.description.spinner.value"), "value"));
		return properties;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ItemSelectableElement#getSelectedIndex()
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ItemSelectableElement#setSelectedIndex(int)
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Returns a checked value of the selected index. The result is not smaller
	 * than 0 and not larger than the last index of the spinner content.
	 * 
	 * @return The real selected index.
	 */
	public int getRealSelectedIndex() {
		// The index is clamped from above first, then from below, so an empty value list (count 0)
		// sets -1 and then 0; e.g. index 5 with three values becomes 2. The clamped value
		// overwrites the stored field.
		int count = getValues().length;
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		return selectedIndex;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ItemSelectableElement#supportNoneSelection()
	 */
	public boolean supportNoneSelection() {
		return false;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.ItemSelectableElement#getSelectableItemCount()
	 */
	public int getSelectableItemCount() {
		// Empty values are counted too, so each CR LF break adds one to the count.
		return getValues().length;
	}
}
