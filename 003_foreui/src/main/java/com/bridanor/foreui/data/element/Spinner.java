/*
 * Models a spinner element whose selectable values are the lines of one text property, along with
 * font, text color, state and a selected index, serialized to XML in the listed property order.
 * The constructor sets defaults and then calls autoSize, which measures every non-empty value with
 * the element's font and sizes the box to fit the widest one. getValues is the only source of the
 * value list: autoSize, the selectable item count and the clamped index all re-split the current
 * text, so editing the text changes the item set at once.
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
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(propOrder = { "text", "fontName", "fontSize", "textColor", "selectedIndex", "state" })
public class Spinner extends BaseElement implements ColorfulTextElement, FontAlterableTextElement,
        MultiStateElement, ItemSelectableElement {

    private static final long serialVersionUID = 1L;

    // One editor description is shared by every spinner and returned whatever the click position.
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.spinner.text.editor.description"),
            BUNDLE.getString("element.spinner.text.editor.tip"));

    private String text;
    private String fontName;
    private float fontSize;
    private Color textColor;
    private int state;
    // Stored as given, even out of range; only getRealSelectedIndex clamps it against the current
    // values.
    private int selectedIndex;


    public Spinner() {
        setState(STATE_NORMAL);
        setFillColor(new Color(243, 243, 243));
        setFillOpacity(255);
        setTextColor(Color.BLACK);
        setText(BUNDLE.getString("element.spinner.text"));
        setFontSize(11);
        setSelectedIndex(0);
        // Runs last because measuring reads the text and font size set just above.
        autoSize();
    }

    @Override
    public void copyFrom(BaseElement sourceElement){
        super.copyFrom(sourceElement);

        // Spinner fields are copied only from another Spinner; any other source contributes just
        // the base element's fields.
        if (sourceElement instanceof Spinner){
            Spinner source = (Spinner) sourceElement;
            setText(source.getText());
            setTextColor(source.getTextColor());
            setState(source.getState());
            setFontName(source.getFontName());
            setFontSize(source.getFontSize());

            setSelectedIndex(source.getSelectedIndex());
        }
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
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    public String[] getValues() {
        // Splits on each single CR or LF, so "a\r\nb" gives "a", "", "b". Trailing empty pieces
        // are dropped, so empty text gives one empty value and text made only of line breaks gives
        // no values at all.
        return text.split("[\\r\\n]");
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    @Override
    public void autoSize() {
        String[] values = getValues();
        int maxWidth = 0;
        int maxHeight = 0;
        for (String text : values) {

            // Empty values, such as the middle piece of a CRLF pair, are skipped and add no size.
            if (text.length() > 0) {
                int wPadding = 10;
                int hPadding = 10;

                String fontName = getFontName();
                if (fontName == null) {
                    // A null font name means "use the theme default for the owning plot".
                    fontName = UITheme.getDefaultFontNameByPlot(getOwnerPlot());
                }
                int fontSize = (int) getActualFontSize(this);
                Font font = new Font(fontName, Font.PLAIN, fontSize);

                // The label is only a source of FontMetrics for the chosen font and is never
                // shown.
                JLabel label = new JLabel();
                FontMetrics metrics = label.getFontMetrics(font);
                int stringWidth = metrics.stringWidth(text);
                int stringHeight = metrics.getHeight();

                int width = stringWidth + wPadding;
                int height = stringHeight + hPadding;
                if (maxWidth < width) {
                    maxWidth = width;
                }
                if (maxHeight < height) {
                    maxHeight = height;
                }
            }
        }
        // The width gains an extra amount equal to the height. For example, a widest value of 40
        // px with a 14 px line height gives 50 and 24, so the element becomes 74 by 24. If every
        // value is empty, both sizes become 0.
        changeWidth(maxWidth + maxHeight);
        changeHeight(maxHeight);
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int clickXInCanvas,
            int clickYInCanvas) {
        return TEXT_EDITOR_INFO;
    }

    @Override
    public int[] getAvailableStates() {
        return new int[] { STATE_NORMAL, STATE_DISABLED };
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        List<Class<?>> classes = super.getAvailableEventClasses();
        classes.add(FocusGainEvent.class);
        classes.add(FocusLostEvent.class);
        
        classes.add(ValueChangedEvent.class);
        return classes;
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        List<Class<?>> classes = super.getSupportedActionClasses();
        classes.add(ChangeStateAction.class);
        classes.add(SetSpinnerValueAction.class);
        classes.add(SetFocusAction.class);
        return classes;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> properties = super.getSupportedProperties();
        properties.add(new Property("value", BUNDLE.getString("property.description.spinner.value"), "value"));
        return properties;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    // Clamps the stored index into the current value range and writes the result back to the
    // field.
    public int getRealSelectedIndex() {
        String[] values = getValues();

        int itemCount = values.length;
        // With 3 values and an index of 5, the index becomes 2. With no values, it first becomes
        // -1, and the next check lifts it to 0.
        if (selectedIndex >= itemCount) {
            selectedIndex = itemCount - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        return selectedIndex;
    }

    @Override
    public boolean supportNoneSelection() {
        // Returning false means some item always counts as selected.
        return false;
    }

    @Override
    public int getSelectableItemCount() {
        return getValues().length;
    }

}
