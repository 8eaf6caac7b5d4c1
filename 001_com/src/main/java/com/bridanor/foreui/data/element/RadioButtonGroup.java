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
import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个由单选按钮组成的分组框元素类，同一个分组框内同时只有一个单选按钮是选中的。
 */
public class RadioButtonGroup extends BaseElement implements ColorfulTextElement, FontAlterableTextElement,
        MultiStateElement, ItemSelectableElement {

    /** Use serialVersionUID for interoperability. */
    private static final long serialVersionUID = 1L;

    /** 单选框分组框内部编辑所显示的编辑器信息 */
    private static final InlineEditorInfo RADIO_BUTTON_GROUP_EDITOR_INFO = new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.radiobuttongroup.content.editor.description"),
            BUNDLE.getString("element.radiobuttongroup.content.editor.tip"));

    private String text;    // 分组框内各个子项的选择文本字符串，相邻选项以回车分开
    private int rowHeight;  // 每一个按钮所占的行高

    private Color textColor;
    private String fontName;
    private float fontSize;

    private int selectedIndex;    // 默认的选中项索引
    private int state;             // 控件状态，enable/disabled
    private int layoutMode; // 布局的模式，0为垂直，1为水平

    private List<RadioButton> buttonList = new ArrayList<RadioButton>();
    /**
     * This field is transient, so a deserialized group starts with dirty false and uses the
     * serialized buttonList until something sets dirty again.
     */
    private transient boolean dirty = true;

    public RadioButtonGroup() {
        setTextColor(Color.BLACK);
        setFontSize(11f);
        setRowHeight(25);

        setText(BUNDLE.getString("element.radiobuttongroup.content"));
        setSelectedIndex(0);
        setState(0);

        setLayoutMode(0);
        // autoSize runs last so the size reflects the default text, font and row height set above.
        this.autoSize();
    }

    @Override
    public void copyFrom(final BaseElement element) {
        super.copyFrom(element);
        if (element instanceof RadioButtonGroup) {
            final RadioButtonGroup buttonGroup = (RadioButtonGroup) element;

            setText(buttonGroup.getText());
            setRowHeight(buttonGroup.getRowHeight());

            setTextColor(buttonGroup.getTextColor());
            setFontName(buttonGroup.getFontName());
            setFontSize(buttonGroup.getFontSize());

            setSelectedIndex(buttonGroup.getSelectedIndex());
            setState(buttonGroup.getState());
            setLayoutMode(buttonGroup.getLayoutMode());

            // A fresh list is used, so a list returned earlier by getRadioButtons is not cleared
            // by the next rebuild.
            buttonList = new ArrayList<RadioButton>();
            dirty = true;
        }
    }


    /**
     * Get the layout mode of the radiobuttongroup: 0 for vertical, 1 for horizontal.
     * @return The current layout mode of the radiobuttongroup.
     */
    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Set the layout mode of the radiobuttongroup.
     * @param layoutMode The new layout mode of the radiobuttongroup.
     */
    public void setLayoutMode(final int layoutMode) {
        this.layoutMode = layoutMode;
        dirty = true;
    }

    /**
     * 返回当前的状态。
     *
     * @return 当前的状态。
     */
    public int getState() {
        return state;
    }

    /**
     * 设置当前的状态。
     *
     * @param state 单选框的状态。
     */
    public void setState(final int state) {
        this.state = state;
        dirty = true;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(final String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(final float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Get the index of the selected item of the group.
     * @return The index of the selected item of the group.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Set the new selected item of the group by index.
     * @param selectedIndex The index of the new selected item.
     */
    public void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        dirty = true;
    }

    /**
     * Returns selectedIndex when it names an existing button, otherwise -1. This call may rebuild
     * the button list.
     */
    public int getRealSelectedIndex() {
        final int buttonCount = getRadioButtons().size();

        if (selectedIndex >= buttonCount || selectedIndex < 0) {
            // An out-of-range index is written back as -1, so getSelectedIndex returns -1 from
            // then on and the earlier value is lost.
            selectedIndex = -1;
        }

        return selectedIndex;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
        dirty = true;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(final int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(final Color color) {
        this.textColor = color;
    }

    @Override
    public void setX(final double locationX) {
        super.setX(locationX);
        this.dirty = true;
    }

    @Override
    public void setY(final double locationY) {
        super.setY(locationY);
        this.dirty = true;
    }

    /**
     * 实时地计算生成该分组框中所有的单选框的具体位置和参数信息。
     *
     * @return 单选框分组中所有的子项。
     */
    public List<RadioButton> getRadioButtons() {
        // The list is rebuilt only while dirty, which setText, setX, setY, setLayoutMode, setState,
        // setSelectedIndex and copyFrom set. The other setters leave the cached buttons as they are.
        if (dirty) {
            buttonList.clear();

            RadioButton button;
            // Each CR or LF ends an item, so "a\r\nb" gives three items with an empty middle one,
            // and trailing breaks are dropped. Empty text still yields one button with empty text.
            final String[] radioBtnStrs = getText().split("[\\r\\n]");
            String textStr;
            int offsetX = 0;
            int offsetY = 0;

            // Every button gets the group state OR'd in, plus bit 32 on the selected one. With
            // state 64 the selected button gets 96 and the others 64.
            for (int i = 0; i < radioBtnStrs.length; i++) {
                textStr = radioBtnStrs[i];
                button = new RadioButton();
                // Child ids are the group id, "__" and a one-based position, so a group id g gives
                // g__1, g__2 and so on.
                button.setId(safeGetId() + "__" + (i + 1));

                button.setOwnerPlot(getOwnerPlot());

                button.setText(textStr);
                button.setFontName(fontName);
                button.setFontSize(fontSize);
                // 32 为选中状态
                button.setState((i == selectedIndex ? 32 : state) | state);
                button.setTextColor(textColor);
                button.setTouchedSet(getTouchedSet());
                button.autoSize();
                button.moveX(getX() + offsetX);
                button.moveY(getY() + offsetY);

                buttonList.add(button);

                // Only modes 0 and 1 advance the offset; any other value places every button at
                // the group origin.
                if (getLayoutMode() == 0)
                    offsetY += getRowHeight();
                else if (getLayoutMode() == 1)
                    offsetX += button.getWidth();
            }

            dirty = false;
        }

        return this.buttonList;
    }

    /**
     * The default function to retrieve available editors for current element.
     *
     * @return The default inline editor information.
     */
    @Override
    public InlineEditorInfo getInlineEditorInfo(final int textStartIndex, final int textEndIndex) {
        return RADIO_BUTTON_GROUP_EDITOR_INFO;
    }

    /**
     * Check if the element is auto-sizable irregardless whether it is selected.
     *
     * @return Whether the size of this element can be set automatically.
     */
    @Override
    public boolean isAutoSizable() {
        return true;
    }

    /**
     * Automatically adjust current element's size.
     */
    @Override
    public void autoSize() {
        // A non-empty theme parameter becomes a style name prefixed with "RadioButton-". Without
        // an owner plot, or with a missing or empty parameter, the buttons get a null or empty
        // style name.
        String btnStyleName = null;
        if(getOwnerPlot() != null) {
            final BaseParameter refStyle =
                    getOwnerPlot().getUITheme().getStyleForElement(this).getParameter(0, "specific.radiobuttongroup.use.radiobutton.style");
            btnStyleName = (refStyle == null ? null : refStyle.getValue().toString());
            if (btnStyleName != null && btnStyleName.length() > 0) {
                btnStyleName = "RadioButton-" + btnStyleName;
            }
        }
        final List<RadioButton> buttons = getRadioButtons();
        int width = 0;
        int height = 0;

        // Vertical layout takes the widest button and sums the heights, so buttons of 80x20 and
        // 60x20 give 80x40 before the minimal-size floor applies.
        for (int i = 0; i < buttons.size(); ++i) {
            final RadioButton button = buttons.get(i);
            button.setStyleName(btnStyleName);
            button.autoSize();
            final int tw = (int) button.getWidth();
            final int th = (int) button.getHeight();

            if (getLayoutMode() == 0) {
                if (tw > width) {
                    width = tw;
                }
                height += th;
            } else if (getLayoutMode() == 1) {
                width += tw;
                if (th > height) {
                    height = th;
                }
            }
        }

        final int newWidth = Math.max(width, (int)getMinimalWidth());
        final int newHeight = Math.max(height, (int)getMinimalHeight());
        changeWidth(newWidth);
        changeHeight(newHeight);
    }

    /**
     * Get current available states of the element.
     *
     * @return The IDs of the available state-specified style.
     */
    @Override
    public int[] getAvailableStates() {
        // Selection travels as bit 32 on the child buttons, so the group itself offers only the
        // states 0 and 64.
        return new int[]{0, 64};
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        final List<Class> classes = super.getSupportedActionClasses();
        classes.add(ChangeStateAction.class);
        classes.add(SetSelectedIndexAction.class);
        return classes;
    }

    @Override
    public List<Class> getAvailableEventClasses() {
        final List<Class> classes = super.getAvailableEventClasses();
        classes.add(SelectionChangedEvent.class);
        return classes;
    }

    /**
     * The rectangles are relative to the group origin. In horizontal layout they follow the buttons
     * and span the full group height; otherwise they span the full group width and are rowHeight
     * tall, stacked vertically.
     */
    public List<java.awt.Rectangle> getItemRects() {
        final List<java.awt.Rectangle> rects = new ArrayList<java.awt.Rectangle>();
        final List<RadioButton> buttons = getRadioButtons();
        final int count = buttons.size();

        int locY = 0;
        for (int i = 0; i < count; ++i) {
            final java.awt.Rectangle rect = new java.awt.Rectangle();
            rect.x = 0;
            rect.y = locY;
            rect.width = (int) getWidth();
            rect.height = getRowHeight();
            if (getLayoutMode() == 1) {
                rect.x = (int) (buttons.get(i).getX() - getX());
                rect.y = 0;
                rect.width = (int) buttons.get(i).getWidth();
                rect.height = (int) getHeight();
            }
            rects.add(rect);

            locY += rect.height;
        }

        return rects;
    }

    @Override
    public List<Property> getSupportedProperties() {
        final List<Property> properties = super.getSupportedProperties();
        properties.add(new Property("selectedIndex", BUNDLE.getString("property.description.radiobuttongroup" +
                ".selected.index"), "selectedIndex"));
        properties.add(new Property("selectedText", BUNDLE.getString("property.description.radiobuttongroup" +
                ".selected.text"), "selectedText"));
        return properties;
    }

    /**
     * A selection of none shows up as -1 from getRealSelectedIndex.
     */
    @Override
    public boolean supportNoneSelection() {
        return true;
    }

    @Override
    public int getSelectableItemCount() {
        return getRadioButtons().size();
    }
}
