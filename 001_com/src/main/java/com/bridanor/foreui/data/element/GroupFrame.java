/*
 * A framed element with a title strip at the top, text colour, font and a state that offers two
 * values. The title height comes from the font's line height plus a fixed offset. It decides both
 * where the inline title editor is offered and where the client area starts, through getMinClientY
 * and getMidClientY. setText and getText map onto the group title, and copyFrom copies the title,
 * font, colour and state after the base fields.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JLabel;

public class GroupFrame extends BaseElement implements ColorfulTextElement, FontAlterableTextElement, MultiStateElement {

	private static final long serialVersionUID = 1L;

	public static final int GROUP_TITLE_MARGIN = 5;
	public static final int GROUP_TITLE_OFFSET = 10;
	private static final InlineEditorInfo GROUP_TITLE_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor", BUNDLE
					.getString("element.groupframe.title.editor.description"), BUNDLE
					.getString("element.groupframe.title.editor.tip"));
	private String groupTitle;
	private Color textColor;
	private String fontName;
	private float fontSize;
	private int state;

	public GroupFrame() {
		super();
		setState(0);
		// The default frame size is 280 by 175.
		changeWidth(280);
		changeHeight(175);
		setFontSize(11f);
		setGroupTitle(BUNDLE.getString("element.groupframe.title"));
		setTextColor(Color.BLACK);
		setFillColor(Color.WHITE);
		setFillOpacity(0xFF);
	}

	@Override
	public void copyFrom(BaseElement element) {
		super.copyFrom(element);
		if (element instanceof GroupFrame) {
			GroupFrame ce = (GroupFrame) element;
			setGroupTitle(ce.getGroupTitle());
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

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	/**
	 * 获取框体标题高度。
	 * 
	 * @return 标题文字高度加上标题偏移量
	 */
	public int getTitleHeight() {
		// Measures with a fresh JLabel's FontMetrics at the effective font size, so the result
		// follows the font name and size; for example, a 14 pixel line height gives 24.
		int actualFontSize = (int) BaseElement.getActualFontSize(this);
		JLabel l = new JLabel();
		Font font = new Font(getFontName(), Font.PLAIN, actualFontSize);
		FontMetrics fm = l.getFontMetrics(font);
		int textHeight = fm.getHeight();
		return textHeight + GROUP_TITLE_OFFSET;
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int relativeX, int relativeY) {
		int titleHeight = getTitleHeight();
		// Points at or above the title's bottom edge open the title editor; below it there is no
		// inline editor.
		if (relativeY <= titleHeight) {
			return GROUP_TITLE_EDITOR_INFO;
		} else {
			return null;
		}
	}

	@Override
	public void setText(String text) {
		setGroupTitle(text);
	}

	@Override
	public String getText() {
		return getGroupTitle();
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
	public double getMidClientY() {
		// Middle of the area under the title: with the frame at y 0, height 175 and title height
		// 24, this gives 99.5, halfway between 24 and 175.
		return getY() + (getHeight() + getTitleHeight()) / 2;
	}

	@Override
	public double getMinClientY() {
		return getY() + getTitleHeight();
	}

	@Override
	public int[] getAvailableStates() {
		// Unlike the check box, no hovering or selected values are offered here.
		return new int[] { 0, 64 };
	}

	@Override
	public List<Class> getSupportedActionClasses() {
		List<Class> classList = super.getSupportedActionClasses();
		classList.add(ChangeStateAction.class);
		return classList;
	}

}
