/*
 * Models a combo box whose text lists its items one per line. getItemStrings splits the text into
 * a cached list and rebuilds it only while the dirty flag is set, which setText and copyFrom do.
 * autoSize fits the element to the widest and tallest item. getSelectedString clamps selectedIndex
 * into the item list, and state holds hover (0x10) and disabled (0x40) flags that isHovering and
 * isDisabled decode.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class ComboBox extends BaseElement implements ColorfulTextElement,
        FontAlterableTextElement, MultiStateElement, ItemSelectableElement {

    private static final long serialVersionUID = 1L;
    /**
     * Uses the multi-line editor because each line of the text becomes one item.
     */
    private static final InlineEditorInfo TEXT_EDITOR_INFO =
            new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.combobox.text.editor.description"),
            BUNDLE.getString("element.combobox.text.editor.tip"));
    private String text;
    private Color textColor;
    private String fontName;
    private float fontSize;
    private int textMargin;
    private int state;
    private int selectedIndex;
    /**
     * Holds the text split into lines. getItemStrings hands out this list directly rather than a
     * copy.
     */
    private List<String> itemList = new ArrayList<String>();
    /**
     * Transient, so it is left out of serialization. True means itemList must be rebuilt from the
     * text on the next getItemStrings call.
     */
    private transient boolean dirty = true;

    public ComboBox() {
        setState(0);
        setFillColor(new Color(230, 230, 230));
        setFillOpacity(255);
        setTextColor(Color.BLACK);
        setText(BUNDLE.getString("element.combobox.text"));
        setFontSize(11.0f);
        setTextMargin(8);
        setSelectedIndex(0);
        autoSize();
    }

    @Override
    public void copyFrom(BaseElement element) {
        super.copyFrom(element);
        if (element instanceof ComboBox) {
            // Replacing itemList with a new list, instead of clearing it, leaves lists already
            // returned by getItemStrings untouched. Setting dirty forces a rebuild from the copied
            // text.
            ComboBox combo = (ComboBox) element;
            setText(combo.getText());
            setTextColor(combo.getTextColor());
            setFontName(combo.getFontName());
            setFontSize(combo.getFontSize());
            setTextMargin(combo.getTextMargin());
            setState(combo.getState());
            setSelectedIndex(combo.getSelectedIndex());
            itemList = new ArrayList<String>();
            dirty = true;
        }
    }

    /**
     * @return the selectedIndex
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * @param selectedIndex the selectedIndex to set
     */
    public void setSelectedIndex(int selectedIndex) {
        // No range check is done here; getSelectedString clamps the index when it is read.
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

    /**
     * @return the textMargin
     */
    public int getTextMargin() {
        return textMargin;
    }

    /**
     * @param textMargin the textMargin to set
     */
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
        // Any change of text invalidates the cached item list.
        dirty = true;
    }

    @Override
    public boolean isAutoSizable() {
        return true;
    }

    @Override
    public void autoSize() {
        // Each item is 2 × margin plus its string width wide and 10 plus the font height tall,
        // while an empty item counts as 2 × margin by 10. The final width adds the tallest height
        // to the widest width. Example: margin 8, widest item 50 and font height 14 give 66 and
        // 24, so 90 by 24, and no items at all give 0 by 0.
        List<String> strings = getItemStrings();
        int maxWidth = 0;
        int maxHeight = 0;
        for (String string : strings) {
            int height = 10;
            int width = getTextMargin() * 2;
            if (string.length() > 0) {
                Font textFont = new Font(getFontName(), Font.PLAIN, (int) getFontSize());
                FontMetrics metrics = new JLabel().getFontMetrics(textFont);
                int stringWidth = metrics.stringWidth(string);
                int textHeight = metrics.getHeight();
                width += stringWidth;
                height += textHeight;
            }
            if (width > maxWidth) {
                maxWidth = width;
            }
            if (height > maxHeight) {
                maxHeight = height;
            }
        }
        changeWidth(maxWidth + maxHeight);
        changeHeight(maxHeight);
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int absX, int absY) {
        return TEXT_EDITOR_INFO;
    }

    @Override
    public int[] getAvailableStates() {
        // There is no selected flag here because selection is tracked by selectedIndex.
        return new int[] {0, 16, 64};
    }

    public boolean isHovering() {
        return (getState() & 0x10) > 0;
    }

    public boolean isDisabled() {
        return (getState() & 0x40) > 0;
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        List<Class> supports = super.getSupportedActionClasses();
        supports.add(ChangeStateAction.class);
        supports.add(SetSelectedIndexAction.class);
        return supports;
    }

    @Override
    public List<Property> getSupportedProperties() {
        List<Property> properties = super.getSupportedProperties();
        properties.add(new Property("selectedIndex",
                BUNDLE.getString("property.description.combobox.selected.index"),
                "selectedIndex"));
        return properties;
    }

    @Override
    public List<Class> getAvailableEventClasses() {
        List<Class> events = super.getAvailableEventClasses();
        events.add(SelectionChangedEvent.class);
        return events;
    }

    public List<String> getItemStrings() {
        // Splits on each single CR or LF, so "A\r\nB" gives "A", "", "B". String.split drops
        // trailing empty pieces, so "A\nB\n" gives two items, "\n" gives none and "" gives one
        // empty item.
        if (dirty) {
            itemList.clear();
            String[] strings = getText().split("[\\r\\n]");
            for (int i = 0; i < strings.length; i++) {
                String string = strings[i];
                itemList.add(string);
            }
            dirty = false;
        }
        return itemList;
    }

    public String getSelectedString() {
        List<String> strings = getItemStrings();
        // The clamped index is stored back into the field. With three items, 5 becomes 2 and -1
        // becomes 0. With an empty list the index becomes -1 and then 0, and an empty string is
        // returned.
        if (selectedIndex >= strings.size()) {
            selectedIndex = strings.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (strings.isEmpty()) {
            return "";
        }
        return strings.get(selectedIndex);
    }

    public boolean supportNoneSelection() {
        // Always false, which matches getSelectedString always returning an item when the list is
        // not empty.
        return false;
    }

}
