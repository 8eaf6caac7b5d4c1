/*
 * Models a group of radio buttons defined by one multi-line text, with one item per line.
 * getRadioButtons lazily expands that text into positioned RadioButton children. It caches them in
 * buttonList and rebuilds them only when the dirty flag is set by a setter that affects content,
 * position, layout, state or selection. autoSize applies the theme's button style to those
 * children and adds up their sizes according to the layout mode. getItemRects turns the children
 * into hit areas, and onMouseClicked uses those areas to choose an item and runs a
 * RadioSelectionCommand through the current plot area's command queue.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.layout.RadioSelectionCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.event.SelectionChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.intf.ItemSelectableElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.PackedElement;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.widget.adapter.ColorAdapter;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 单选钮组控件
 */
@XmlType(propOrder =
{
    "text",
    "fontName",
    "fontSize",
    "textColor",
    "rowHeight",
    "layoutMode",
    "selectedIndex",
    "state"
})
public class RadioButtonGroup extends BaseElement implements
		ColorfulTextElement, FontAlterableTextElement, MultiStateElement,
		ItemSelectableElement, PackedElement, InteractiveElement
{
	private static final long serialVersionUID = 1;
	
    // Shared by all groups. A multi-line editor is used because each line of the text becomes one
    // button.
    private static final InlineEditorInfo RADIO_BUTTON_GROUP_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.MultiLineTextEditor",
            BUNDLE.getString("element.radiobuttongroup.content.editor.description"),
            BUNDLE.getString("element.radiobuttongroup.content.editor.tip"));

    private String text;
    private int rowHeight;
    private Color textColor;
    private String fontName;
    private float fontSize;
    private int selectedIndex;
    private int state;
    // 0 stacks the buttons vertically and 1 places them side by side; any other value leaves every
    // button at the group's origin.
    private int layoutMode;
    
    /* 以下字段不需要导出 */
    private transient boolean dirty;
    
    // Filled by getRadioButtons. Its contents are replaced on every rebuild, so buttons taken from
    // it go stale after an edit that sets dirty.
    private List<RadioButton> buttonList = new ArrayList<RadioButton>();

    public RadioButtonGroup()
    {
        dirty = true;

        setTextColor(Color.BLACK);

        setFontSize(11f);

        setRowHeight(25);

        setText(BUNDLE.getString("element.radiobuttongroup.content"));

        setSelectedIndex(0);
        
        setState(STATE_NORMAL);
        
        setLayoutMode(0);

        // Builds the buttons for the first time, because dirty was set at the top of the
        // constructor.
        autoSize();
    }

    @Override
    public void copyFrom(BaseElement be)
    {
		super.copyFrom(be);
		if (be instanceof RadioButtonGroup)
		{
			RadioButtonGroup tmp = (RadioButtonGroup)be;
			setText(tmp.getText());
			setRowHeight(tmp.getRowHeight());
			setTextColor(tmp.getTextColor());
			setFontName(tmp.getFontName());
			setFontSize(tmp.getFontSize());
			setSelectedIndex(tmp.getSelectedIndex());
			setState(tmp.getState());
			setLayoutMode(tmp.getLayoutMode());
	        // A fresh empty list plus the dirty flag make the next getRadioButtons call rebuild
	        // the children from the copied text instead of reusing buttons built from the old
	        // values.
	        buttonList = new ArrayList<RadioButton>();
	        dirty = true;
		}
    }

    /**
     * @return layoutMode
     */
    public int getLayoutMode()
    {
        return layoutMode;
    }

    /**
     * @param layoutMode 要设置的 layoutMode
     */
    public void setLayoutMode(int layoutMode)
    {
        this.layoutMode = layoutMode;
        dirty = true;
    }

    /**
     * @return 返回 state。
     */
    @Override
	public int getState()
    {
        return state;
    }

    /**
     * @param state 要设置的 state。
     */
    @Override
	public void setState(int state)
    {
        this.state = state;
        dirty = true;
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

	@Override
	public int getSelectedIndex()
    {
        return selectedIndex;
    }

    @Override
	public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        dirty = true;
    }

    /**
     * 返回真正的选中项的序号
     * @return 选中项的序号
     */
    public int getRealSelectedIndex()
    {
        // Reading the count may first rebuild the cache.
        int count = getRadioButtons().size();
        // An out-of-range index is written back into the field as -1, not just returned, and dirty
        // is left unchanged. Example: with three items and selectedIndex 5, the field becomes -1
        // and stays -1.
        if (selectedIndex >= count || selectedIndex < 0)
        {
            selectedIndex = -1;
        }
        return selectedIndex;
    }

    /**
     * 返回内容文本
     * @return 文本
     */
    @Override
	public String getText()
    {
        return text;
    }

    /**
     * 设置内容文本
     * @param text 文本
     */
    @Override
	public void setText(String text)
    {
        this.text = text;
        dirty = true;
    }

    /**
     * 返回每个选择项所占用的高度
     * @return 每个选择项所占用的高度
     */
    public int getRowHeight()
    {
        return rowHeight;
    }

    /**
     * 设置每个选择项所占用的高度
     * @param rowHeight 每个选择项所占用的高度
     */
    public void setRowHeight(int rowHeight)
    {
        this.rowHeight = rowHeight;
    }

    /**
     * 返回内容的文本颜色
     * @return 文本颜色
     */
    @Override
    @XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getTextColor()
    {
        return textColor;
    }

    /**
     * 设置内容的文本颜色
     * @param textColor 文本颜色
     */
    @Override
	public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }

    @Override
	public void setX(double x)
    {
        super.setX(x);
        dirty = true;
    }

    @Override
	public void setY(double y)
    {
        super.setY(y);
        dirty = true;
    }

    /**
     * 返回内部的单选钮列表
     * @return 内部的单选钮列表
     */
    public List<RadioButton> getRadioButtons()
    {
        // The buttons are cached. setText, setX, setY, setLayoutMode, setState, setSelectedIndex
        // and copyFrom mark them for rebuild. Other setters act only after one of those is called.
        if (dirty)
        {
            buttonList.clear();
            String content = getText();
            // Each CR or LF counts as a separator, so "a\r\nb" yields three items, the middle one
            // empty. split drops trailing empty items, and empty text yields one button with empty
            // text.
            String[] items = content.split("[\\r\\n]");

            int offsetX = 0;
            int offsetY = 0;

            for (int i = 0; i < items.length; i++)
            {
                String text = items[i];
                RadioButton rb = new RadioButton();
                // A child's id is the group id, two underscores and the child's 1-based position.
                rb.setId(safeGetId() + "__" + (i + 1));
                rb.setOwnerPlot(getOwnerPlot());
                rb.setText(text);
                rb.setFontName(fontName);
                rb.setFontSize(fontSize);
                // The item at selectedIndex gets flag 32 on top of the group's own state bits, and
                // every other item gets just the group's state. Example: with state 0 and
                // selectedIndex 1, three items get states 0, 32 and 0. A selectedIndex of -1 marks
                // no item.
                int itemState = i == selectedIndex ? 32 : state;
                itemState |= state;
                rb.setState(itemState);
                rb.setTextColor(textColor);
                rb.setTouchedSet(getTouchedSet());
                // Each button is sized before it is positioned, so the horizontal layout can
                // advance by this button's width.
                rb.autoSize();
                // Positions are absolute, taken from the group's current X and Y, which is why
                // setX and setY mark the cache dirty.
                rb.moveX(getX() + offsetX);
                rb.moveY(getY() + offsetY);

                buttonList.add(rb);

                if (getLayoutMode() == 0)
                {
                    offsetY += getRowHeight();
                }
                else if (getLayoutMode() == 1)
                {
                    offsetX = (int)(offsetX + rb.getWidth());
                }
            }

            dirty = false;
        }

        return buttonList;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y)
    {
        return RADIO_BUTTON_GROUP_EDITOR_INFO;
    }

	@Override
	public boolean isAutoSizable()
	{
		return true;
	}

	@Override
    public void autoSize()
    {
        // The theme may name a radio button style for the group's children in an element-specific
        // parameter. A non-empty name is prefixed with RadioButton- before it is applied to each
        // child. Without an owner plot, no style name is set.
        String styleName = null;
        if (getOwnerPlot() != null)
        {
            BaseParameter param = getOwnerPlot().getUITheme().getStyleForElement(this).
                    getParameter(MultiStateElement.STATE_NORMAL,
                    "specific.radiobuttongroup.use.radiobutton.style");
            styleName = param == null ? null : param.getValue().toString();
            if (styleName != null && styleName.length() > 0)
            {
                styleName = "RadioButton-" + styleName;
            }
        }

        int totalWidth = 0;
        int totalHeight = 0;

        List<RadioButton> radioButtons = getRadioButtons();
        for (RadioButton rb : radioButtons)
        {
            // Applying a style can change a button's size, so each child is measured again after
            // it is applied.
            rb.setStyleName(styleName);
            rb.autoSize();

            int rw = (int)rb.getWidth();
            int rh = (int)rb.getHeight();

            // Vertical layout takes the widest button and the sum of the heights; horizontal
            // layout sums the widths and takes the tallest button. Example: buttons of 60x20 and
            // 80x20 give 80x40 vertically and 140x20 horizontally.
            if (getLayoutMode() == 0)
            {
                if (rw > totalWidth)
                {
                    totalWidth = rw;
                }
                totalHeight += rh;
            }
            else if (getLayoutMode() == 1)
            {
                totalWidth += rw;
                if (rh > totalHeight)
                {
                    totalHeight = rh;
                }
            }
        }

        // The element's minimum size wins whenever the buttons are smaller, including the case of
        // any other layout mode, where both totals stay 0.
        totalWidth = Math.max(totalWidth, (int)getMinimalWidth());
        totalHeight = Math.max(totalHeight, (int)getMinimalHeight());
        
        changeWidth(totalWidth);
        changeHeight(totalHeight);
    }

    @Override
    public int[] getAvailableStates()
    {
        // Only normal and disabled apply to the group as a whole. Selection is held in
        // selectedIndex instead.
        return new int[]
        {
            STATE_NORMAL, STATE_DISABLED
        };
    }

    @Override
    public List<Class<?>> getSupportedActionClasses()
    {
        List<Class<?>> list = super.getSupportedActionClasses();
        list.add(ChangeStateAction.class);
        list.add(SetSelectedIndexAction.class);
        return list;
    }

    @Override
    public List<Class<?>> getAvailableEventClasses()
    {
        List<Class<?>> list = super.getAvailableEventClasses();
        list.add(SelectionChangedEvent.class);
        return list;
    }

    // These are relative to the group's origin. In horizontal layout mode they follow the buttons
    // and span the group's height; otherwise they are full-width rows of rowHeight stacked from
    // the group's top.
    public List<Rectangle> getItemRects()
    {
        List<Rectangle> rects = new ArrayList<Rectangle>();
        int y = 0;
        List<RadioButton> buttons = getRadioButtons();
        int count = buttons.size();
        for (int i = 0; i < count; i++)
        {
            Rectangle rect = new Rectangle();
            // In vertical layout, y advances by rowHeight and each row spans the group's full
            // width. Example: with rowHeight 25, three items start at 0, 25 and 50.
            rect.x = 0;
            rect.y = y;
            rect.width = (int)getWidth();
            rect.height = getRowHeight();
            if (getLayoutMode() == 1)
            {
                // Converts the button's absolute X back into an offset from the group's origin.
                rect.x = (int)(buttons.get(i).getX() - getX());
                rect.y = 0;
                rect.width = (int)buttons.get(i).getWidth();
                rect.height = (int)getHeight();
            }
            rects.add(rect);
            y += rect.height;
        }

        return rects;
    }

    @Override
    public List<Property> getSupportedProperties()
    {
        List<Property> propertyList = super.getSupportedProperties();

        // The third argument names the value behind each property; selectedIndex and selectedText
        // are both exposed to behaviors.
        propertyList.add(new Property("selectedIndex",
                BUNDLE.getString("property.description.radiobuttongroup.selected.index"), "selectedIndex"));

        propertyList.add(new Property("selectedText",
                BUNDLE.getString("property.description.radiobuttongroup.selected.text"), "selectedText"));

        return propertyList;
    }

	@Override
	public boolean supportNoneSelection()
	{
		// Allows -1 as a selection, which onMouseClicked produces when the already selected item
		// is clicked again.
		return true;
	}

	@Override
	public int getSelectableItemCount()
	{
		return getRadioButtons().size();
	}

	@Override
	public List<BaseElement> getPackedElements()
	{
		// Brings the cache up to date, then returns a new list that callers can change without
		// touching buttonList. The buttons themselves are shared.
		getRadioButtons();
		List<BaseElement> ret = new ArrayList<BaseElement>();
		ret.addAll(buttonList);
		return ret;
	}

	@Override
	public void adjustElement(Object element)
	{
	}

	@Override
	public void onMouseClicked(MouseEvent me)
	{
		PlotArea pa = MainApp.mainFrame.getCurrentPlotArea();
		
		// Mouse coordinates are divided by the zoom to get element coordinates. Example: at zoom
		// 2, a click at 200,100 maps to 100,50.
		int mpx = (int)(me.getX() / pa.getZoom());
		int mpy = (int)(me.getY() / pa.getZoom());
		
		int y = 0;
		ElementWrapper parentEw = null;
		
		List<Rectangle> rects = getItemRects();
		for (int i = 0; i < rects.size(); i++)
		{
			Rectangle rect = rects.get(i);
			// Item rectangles are relative, so each is shifted by the group's position before the
			// hit test.
			rect = new Rectangle((int)(getX() + rect.x), (int)(getY() + rect.y),
					rect.width, rect.height);
			if (rect.contains(mpx, mpy))
			{
				// Clicking the selected item clears the selection, and clicking any other item
				// selects it. The comparison uses the raw selectedIndex, not getRealSelectedIndex.
				int newSelectedIndex = (getSelectedIndex() == i) ? -1 : i;
				// An embedded element is not looked up with findWrapper. The current wrapper is
				// reused when it holds this group, and a new one is made otherwise.
				if (isEmbeddedElement())
				{
					ElementWrapper ew = pa.getCurrentElement();
					if (ew != null && ew.getElement() == this)
						parentEw = ew;
					else
						parentEw = new ElementWrapper(this, pa);
				}
				else
				{
					parentEw = pa.findWrapper(this);
				}
				
				RadioSelectionCommand rsc = new RadioSelectionCommand(parentEw, newSelectedIndex);
				// The selection change goes through the command queue instead of a direct call to
				// setSelectedIndex. The first hit ends the loop, and a click outside every item
				// does nothing.
				pa.getCommandQueue().execute(rsc);
				break;
			}
		}
	}


}
