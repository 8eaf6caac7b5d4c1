/*
 * Models a drop-down whose items are the lines of its text. getItemStrings splits the text into a
 * cached list, and rebuilds it only after setText marks it dirty. autoSize sizes the element from
 * the widest and tallest item, measured with Swing font metrics. getSelectedString clamps the
 * stored index into the item range, writes the clamped value back, and then reads the item. The
 * behavior system can change state, select by index or value, and add or delete items, and it gets
 * a selection-changed event.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.AddComboBoxItemAction;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.DeleteComboBoxItemAction;
import com.bridanor.foreui.data.behavior.action.SetComboBoxValueAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(propOrder = { "text", "fontName", "fontSize", "textColor", "textMargin", "selectedIndex", "paintDecoration",
        "state" })
public class ComboBox extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement,
        ItemSelectableElement {

    private static final long serialVersionUID = 1L;

    // A multi-line editor is used because each line of the text becomes one item.
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.combobox.text.editor.description"),
            BUNDLE.getString("element.combobox.text.editor.tip"));

    private String text;

    private Color textColor;

    private String fontName;

    private float fontSize;

    private int textMargin;

    private int state;

    // The index may point past the items. getSelectedString clamps it and stores the clamped
    // value.
    private int selectedIndex;

    private boolean paintDecoration;

    // This cache is derived from text. It is replaced or refilled rather than edited directly, and
    // getItemStrings returns this same list object, not a copy.
    private List<String> itemList = new ArrayList<String>();

    // transient keeps the flag out of Java serialization. A deserialized object reads it as false,
    // because field initializers do not run then, and it uses the serialized itemList as it
    // stands.
    private transient boolean dirty = true;

    // The text and font size are set before autoSize because it measures the items split from the
    // text. A selected index of 0 picks the first line.
    public ComboBox() {
        setState(STATE_NORMAL);
        setFillColor(new Color(230, 230, 230));
        setFillOpacity(255);
        setTextColor(Color.BLACK);
        setText(BUNDLE.getString("element.combobox.text"));
        setFontSize(11);
        setTextMargin(8);
        setSelectedIndex(0);
        autoSize();
        setPaintDecoration(true);
    }

    // The copy gets a fresh empty cache instead of the source's list. Setting dirty makes the next
    // getItemStrings re-split the copied text.
    @Override
    public void copyFrom(BaseElement src) {
        super.copyFrom(src);
        if (src instanceof ComboBox) {
            ComboBox comboSrc = (ComboBox) src;
            this.setText(comboSrc.getText());
            this.setTextColor(comboSrc.getTextColor());
            this.setFontName(comboSrc.getFontName());
            this.setFontSize(comboSrc.getFontSize());
            this.setTextMargin(comboSrc.getTextMargin());
            this.setState(comboSrc.getState());
            this.setSelectedIndex(comboSrc.getSelectedIndex());
            this.setPaintDecoration(comboSrc.isPaintDecoration());
            this.itemList = new ArrayList<String>();
            this.dirty = true;
        }
    }

    public boolean isPaintDecoration() {
        return paintDecoration;
    }

    public void setPaintDecoration(boolean paintDecoration) {
        this.paintDecoration = paintDecoration;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public int getTextMargin() {
        return textMargin;
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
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
    @XmlJavaTypeAdapter(value = ColorAdapter.class)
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

    // Marking the cache dirty is what makes getItemStrings re-split on its next call. Without it,
    // the old items would remain.
    @Override
    public void setText(String text) {
        this.text = text;
        dirty = true;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    @Override
    public boolean canSetClickable() {
        return false;
    }

    // Each item is 2×margin plus its text width wide and 10 plus its line height tall. For
    // example, with margin 8, a widest item of 50 and a line height of 14, maxWidth is 66 and
    // maxHeight is 24, and the final size is 90 by 24. Empty lines still count as 16 wide and 10
    // high.
    @Override
    public void autoSize() {
        List<String> itemList = getItemStrings();

        int margin = getTextMargin();

        int maxWidth = 0;
        int maxHeight = 0;

        for (String str : itemList) {
            int width = 0;
            int height = 10;

            width += margin * 2;

            if (str.length() > 0) {

                int fontSize = (int) BaseElement.getActualFontSize(this);
                java.awt.Font font = new java.awt.Font(getFontName(), Font.PLAIN, fontSize);

                FontMetrics fontMetrics = new JLabel().getFontMetrics(font);
                int textWidth = fontMetrics.stringWidth(str);
                int textHeight = fontMetrics.getHeight();
                width += textWidth;
                height += textHeight;
            }

            if (width > maxWidth) {
                maxWidth = width;
            }

            if (height > maxHeight) {
                maxHeight = height;
            }
        }

        // Adding the tallest height to the widest width reserves a square strip as tall as the
        // element beside the item text.
        changeWidth(maxWidth + maxHeight);
        changeHeight(maxHeight);
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int startIndex, int itemIndex) {
        return TEXT_EDITOR_INFO;
    }

    // Only three states exist; unlike the check box, there is no selected state.
    @Override
    public int[] getAvailableStates() {
        return new int[] { STATE_NORMAL, STATE_HOVERING, STATE_DISABLED };
    }

    public boolean isHovering() {
        return (getState() & STATE_HOVERING) > 0;
    }

    public boolean isDisabled() {
        return (getState() & STATE_DISABLED) > 0;
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        List<Class<?>> result = super.getSupportedActionClasses();
        result.add(ChangeStateAction.class);
        result.add(SetSelectedIndexAction.class);
        result.add(SetComboBoxValueAction.class);
        result.add(AddComboBoxItemAction.class);
        result.add(DeleteComboBoxItemAction.class);

        return result;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> result = super.getSupportedProperties();

        result.add(new Property("selectedIndex", BUNDLE.getString("property.description.combobox.selected.index"), "selectedIndex"));
        result.add(new Property("selectedText", BUNDLE.getString("property.description.combobox.selected.text"), "selectedText"));

        return result;
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        List<Class<?>> classes = super.getAvailableEventClasses();
        classes.add(SelectionChangedEvent.class);
        return classes;
    }

    // The regex matches one line-break character at a time. So "a\r\nb" yields "a", "", "b", and
    // trailing empty strings are dropped by split. An empty text still yields one empty item.
    public List<String> getItemStrings() {
        if (dirty) {
            itemList.clear();
            String[] items = getText().split("[\\r\\n]");
            for (int i = 0; i < items.length; i++) {
                String s = items[i];
                itemList.add(s);
            }
            dirty = false;
        }
        return itemList;
    }

    // The upper bound is checked first and the lower bound second. With an empty list the index
    // becomes -1 and then 0, and "" is returned before get is called. With 3 items and index 5,
    // the index becomes 2.
    public String getSelectedString() {
        List<String> items = getItemStrings();
        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (items.isEmpty()) {
            return "";
        }

        return items.get(selectedIndex);
    }

    // The name matches the "selectedText" property declared in getSupportedProperties.
    public String getSelectedText() {
        return getSelectedString();
    }

    // No-selection is not supported, which matches getSelectedString never leaving the index below
    // 0.
    @Override
    public boolean supportNoneSelection() {
        return false;
    }

    // This counts the split lines, so empty text counts as one item.
    @Override
    public int getSelectableItemCount() {
        return getItemStrings().size();
    }
}
