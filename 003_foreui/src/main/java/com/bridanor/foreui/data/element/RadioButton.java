/*
 * Models a single radio button element: it stores text, font, colour, margin and a bit-flag state,
 * sizes itself from measured text, and lists the actions, events and properties it supports. The
 * constructor fills in defaults and then calls autoSize, so the measurement uses those defaults.
 * copyFrom and the setters only store values and never resize. The selection queries each read one
 * bit of the state value, so one state can combine several flags.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SelectRadioButtonAction;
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

@XmlType(propOrder =
{
    "text",
    "fontName",
    "fontSize",
    "textColor",
    "textMargin",
    "state"
})
public class RadioButton extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement
{

	private static final long serialVersionUID = 1;

    // Shared by every radio button. getInlineEditorInfo returns it wherever the element is
    // clicked, which gives the label a single-line editor.
    private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.radiobutton.text.editor.description"),
            BUNDLE.getString("element.radiobutton.text.editor.tip"));

    private String text;
    private Color textColor;
    private String fontName;
    private float fontSize;
    // Holds bit flags from MultiStateElement, and several may be set at once. isSelected,
    // isHovering and isDisabled each test one bit.
    private int state;
    private int textMargin;

    public RadioButton()
    {
        // A new button starts out selected.
        setState(STATE_SELECTED);
        
        setTextColor(Color.BLACK);

        setFontSize(11f);

        setText(BUNDLE.getString("element.radiobutton.text"));

        setTextMargin(5);

        // Runs last, so width and height come from the default text, font size and margin set
        // above. fontName is still unset at this point.
        autoSize();
    }

    @Override
    public void copyFrom(BaseElement be)
    {
		super.copyFrom(be);
		// Only a RadioButton source supplies the fields below. Any other element type copies just
		// the base properties. Size is not recomputed here, so a caller that needs the new size
		// must call autoSize.
		if (be instanceof RadioButton)
		{
			RadioButton rb = (RadioButton)be;
			setText(rb.getText());
	        setTextColor(rb.getTextColor());
	        setFontName(rb.getFontName());
	        setFontSize(rb.getFontSize());
			setTextMargin(rb.getTextMargin());
			setState(rb.getState());
		}
    }

    
	@Override
	public int getState()
	{
		return state;
	}

	@Override
	public void setState(int state)
	{
		this.state = state;
	}

	public int getTextMargin()
	{
		return textMargin;
	}

	public void setTextMargin(int textMargin)
	{
		this.textMargin = textMargin;
	}

    @Override
	public String getFontName()
    {
        return fontName;
    }

    @Override
	public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    @Override
	public float getFontSize()
    {
        return fontSize;
    }

    @Override
	public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
    }

    /**
     * 返回本按钮是否处于选中状态
     * @return 如果在选中状态，返回真值，否则返回假值
     */
    public boolean isSelected()
    {
        // This is a bitwise test, so a combined state such as selected plus hovering still counts
        // as selected.
        return (getState() & STATE_SELECTED) > 0;
    }

    /**
     * 返回本按钮是否处于“鼠标悬停”状态
     * @return 如果在“鼠标悬停”状态，返回真值，否则返回假值
     */
    public boolean isHovering()
    {
        return (getState() & STATE_HOVERING) > 0;
    }

    /**
     * 返回本按钮是否处于“不可用”状态
     * @return 如果在“不可用”状态，返回真值，否则返回假值
     */
    public boolean isDisabled()
    {
        return (getState() & STATE_DISABLED) > 0;
    }

	/**
	 * 返回按钮的文本
	 * @return 按钮的文本
	 */
    @Override
	public String getText()
    {
        return text;
    }

    /**
     * 设置按钮的文本
     * @param text 按钮的文本
     */
    @Override
	public void setText(String text)
    {
        this.text = text;
    }

    /**
     * 返回文本的颜色
     * @return 文本的颜色
     */
    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor()
    {
        return textColor;
    }

    /**
     * 设置文本的颜色
     * @param textColor 文本的颜色
     */
    @Override
	public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y)
    {
        return TEXT_EDITOR_INFO;
    }

	@Override
	public boolean isAutoSizable()
	{
		return true;
	}

	@Override
	public boolean canSetClickable()
	{
		return false;
	}

	// Because of @XmlTransient, the selected property formed by isSelected and this setter is left
	// out of XML binding. Selection is kept only through state.
	@XmlTransient
	public void setSelected(boolean v)
	{
		// 空实现，不改变任何状态
	}
	
	@Override
    public void autoSize()
    {
        // Height starts at a fixed 10 and width at twice the margin; text, when present, adds its
        // measured width and line height. Example: margin 5, a text 40 pixels wide and a line
        // height of 14 give h = 24 and w = 50, so the final width is 74. With empty text the
        // button is 20 by 10.
        int w = 0;
        int h = 10;
        w += getTextMargin() * 2;
        String text = getText();
        // getText must not return null here, because its length is read directly.
        if (text.length() > 0)
        {
            // The effective size comes from getActualFontSize and is truncated to an int, so 11.7
            // becomes 11.
            int fontSize = (int)getActualFontSize(this);
            Font font = new Font(getFontName(), Font.PLAIN, fontSize);
            // A throwaway JLabel supplies font metrics without needing a visible component.
            FontMetrics fontMetrics = new JLabel().getFontMetrics(font);
            int textWidth = fontMetrics.stringWidth(text);
            int textHeight = fontMetrics.getHeight();

            w += textWidth;
            h += textHeight;
        }

        changeWidth(w + h); // 宽度加上高
        changeHeight(h);
    }

    @Override
    public int[] getAvailableStates()
    {
        // Offers six states, including the combined selected-plus-hovering and
        // selected-plus-disabled states.
        return new int[]{STATE_NORMAL, STATE_HOVERING, STATE_SELECTED, STATE_SELECTED_HOVERING, STATE_SELECTED_DISABLED, STATE_DISABLED};
    }

    @Override
    public List<Class<?>> getSupportedActionClasses()
    {
        // Extends the list built by the superclass, so that list must be mutable. The same holds
        // for the two list methods below.
        List<Class<?>> list = super.getSupportedActionClasses();
        list.add(ChangeStateAction.class);
        list.add(SelectRadioButtonAction.class);
        return list;
    }

    @Override
    public List<Property> getSupportedProperties()
    {
        List<Property> properties = super.getSupportedProperties();
        // The selected property is backed by the state field, not by a separate boolean.
        properties.add(new Property("selected",
                BUNDLE.getString("property.description.radiobutton.selected"), "state"));
        return properties;
    }

    @Override
    public List<Class<?>> getAvailableEventClasses()
    {
        List<Class<?>> list = super.getAvailableEventClasses();
        list.add(SelectedEvent.class);
        list.add(UnselectedEvent.class);
        return list;
    }
}
