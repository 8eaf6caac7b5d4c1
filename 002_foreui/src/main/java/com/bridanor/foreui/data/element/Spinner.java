/*
 * Defines a spinner element that stores a caption, a text colour and a state on top of
 * BaseElement. It sizes itself from the caption's font metrics. It offers the editor a single-line
 * text editor for any click position and adds the change-state action to the inherited action
 * list.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;

/**
 * 微调器（数字输入）
 *
 */
public class Spinner extends BaseElement implements ColorfulTextElement, MultiStateElement
{

	/**
	 * autoSize must run after setText because it reads the caption, and a null caption would fail
	 * on length().
	 */
	public Spinner() {
		setState(0);
	
		setFillColor(new Color(243, 243, 243));
		setFillOpacity(255);
		setTextColor(Color.BLACK);
		setText(BUNDLE.getString("element.spinner.text"));

		autoSize(); 
	}

	/**
	 * Base data is copied first. Caption, colour and state are copied only when the source is also
	 * a Spinner, and other element kinds leave them unchanged.
	 */
	public void copyFrom(BaseElement other)
	{
		super.copyFrom(other);

		if (other instanceof Spinner)
		{
			Spinner btn = (Spinner) other;

			setText(btn.getText());

			setTextColor(btn.getTextColor());
				
			// 状态，focused
			setState(btn.getState());

		}
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;

	
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	
	}

	public boolean isAutoSizable()
	{
		return true;
	}

	/**
	 * Both paddings start at 10 and then grow by the caption's pixel size. For example, a caption
	 * 40 px wide and 15 px tall gives paddingH 50 and paddingV 25, so width is 75 and height 25.
	 * An empty caption gives width 20 and height 10.
	 */
	public void autoSize()
	{
		int paddingV = 10, paddingH = 10;
		String text = getText();
		if (text.length() > 0)
		{
			Font font = new Font(getDefaultFontName(), Font.PLAIN,
					getDefaultFontSize());
			int textHeight;
			// The label is created only to obtain FontMetrics for the default font and is never
			// shown.
			@SuppressWarnings("serial")
					JLabel dummy = new JLabel();
			FontMetrics fontMetrics = dummy.getFontMetrics(font);
			int textWidth = fontMetrics.stringWidth(text);
			textHeight = fontMetrics.getHeight();

			paddingH += textWidth;
			paddingV += textHeight;
		}

		// 默认大小
		changeWidth(paddingH + paddingV);
		changeHeight(paddingV);
	}

	/**
	 * The coordinates are ignored, so any point on the spinner opens the same caption editor.
	 */
	public InlineEditorInfo getInlineEditorInfo(int x, int y)
	{
		return TEXT_EDITOR_INFO;
	}

	public int[] getAvailableStates()
	{
		return new int[] { 0, (int) (0x40) };
	}

	/**
	 * The list comes from the superclass and is extended here with ChangeStateAction.
	 */
	public List<Class> getSupportedActionClasses()
	{
		List<Class> list = super.getSupportedActionClasses();
		list.add(ChangeStateAction.class);
		return list;
	}
	
	private static final long serialVersionUID = 1L;
	
	private static final InlineEditorInfo TEXT_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
			BUNDLE.getString("element.spinner.text.editor.description"),
			BUNDLE.getString("element.spinner.text.editor.tip"));
	
	private String text;
	private Color textColor;
	private int state;
}
