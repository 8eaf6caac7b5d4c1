/*
 * Represents an inline frame whose text field holds the URL of the embedded page, serialized under
 * url, along with border settings and a scrolling value. It starts as a 280 by 175 frame with a
 * painted dark gray border 1 unit thick and scrolling auto. It offers no fill, opens a single-line
 * URL editor at any click position and adds SetIFrameURLAction to the base action list.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.SetIFrameURLAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 内联框架元件，可以用来容纳其他页面<br>
 * 属性名：<br>
 * url
 * 
 * @属性名 url 设置或读取URL
 * @属性类型 string
 */
@XmlType(propOrder = { "paintBorder", "borderColor", "borderThickness", "text",
		"scrolling" })
public class IFrame extends BaseElement implements ColorfulBorderElement,
		PaintBorderElement, ResizableBorderElement, TextElement {

	private static final long serialVersionUID = 1L;

	private static final InlineEditorInfo IFRAME_URL_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
			BUNDLE.getString("element.iframe.url.editor.description"),
			BUNDLE.getString("element.iframe.url.editor.tip"));

	private boolean paintBorder;// 是否绘制边框
	private Color borderColor;// 边框颜色
	private int borderThickness;// 边框粗细
	private String text;// 内容URL
	// Scrolling is kept as a free string with auto as its default; no value is checked.
	private String scrolling = "auto";

	// The URL text is not set here, so a new frame's text stays null until assigned.
	public IFrame() {
		changeWidth(280);
		changeHeight(175);
		setPaintBorder(true);// 默认带个边框
		setBorderColor(Color.DARK_GRAY);
		setBorderThickness(1);
	}

	// All five fields are copied, so the copy has the same border look, URL and scrolling mode.
	@Override
	public void copyFrom(BaseElement originator) {
		super.copyFrom(originator);
		if (originator instanceof IFrame) {
			IFrame other = (IFrame) originator;
			setPaintBorder(other.isPaintBorder());
			setBorderColor(other.getBorderColor());
			setBorderThickness(other.getBorderThickness());
			setText(other.getText());
			setScrolling(other.getScrolling());
		}
	}

	public String getScrolling() {
		return scrolling;
	}

	public void setScrolling(String scrolling) {
		this.scrolling = scrolling;
	}

	@Override
	public boolean isPaintBorder() {
		return paintBorder;
	}

	@Override
	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	@Override
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getBorderColor() {
		return borderColor;
	}

	@Override
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	@Override
	public int getBorderThickness() {
		return borderThickness;
	}

	@Override
	public void setBorderThickness(int borderThickness) {
		this.borderThickness = borderThickness;
	}

	// Text holds the URL, so generic text editing edits the address; XmlElement renames it to url
	// while propOrder still lists the property as text.
	@Override
	@XmlElement(name = "url")
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean canBeFilled() {
		// 有边框，没有填充
		return false;
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int mouseX, int mouseY) {
		return IFRAME_URL_EDITOR_INFO;
	}

	// Adds SetIFrameURLAction to the superclass list, which must therefore be mutable.
	@Override
	public List<Class<?>> getSupportedActionClasses() {
		List<Class<?>> actionClasses = super.getSupportedActionClasses();
		actionClasses.add(SetIFrameURLAction.class);
		return actionClasses;
	}

}
