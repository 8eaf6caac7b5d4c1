/*
 * Models an embedded frame element that holds a text value, border settings and a scrolling mode.
 * The constructor gives a 280 by 175 element with a drawn one-pixel dark gray border. The text
 * stays null until it is set, and scrolling starts as "auto" from its field initializer. copyFrom
 * brings over the border, text and scrolling of another frame, and in-place editing goes to a
 * single-line text editor. The supported actions extend the base list with one that sets the
 * frame's URL.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.behavior.action.SetIFrameURLAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.data.intf.TextElement;

import java.awt.Color;
import java.util.List;

/**
 * 图元：浮动帧<br>
 *
 */
public class IFrame extends BaseElement implements ColorfulBorderElement, ResizableBorderElement, TextElement {
	
	/**
	 * 序列化标识
	 */
	private static final long serialVersionUID = 1L;
	private static final InlineEditorInfo IFRAME_URL_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
			BUNDLE.getString("element.iframe.url.editor.description"),
			BUNDLE.getString("element.iframe.url.editor.tip"));
	private boolean paintBorder;
	private Color borderColor;
	private int borderThickness;
	private String text;
	/**
	 * This is the default scrolling mode; copyFrom overwrites it with the source's value, even
	 * when that value is null.
	 */
	private String scrolling = "auto";

	/**
	 * 创建一个"浮动帧"图元<br>
	 */
	public IFrame() {
		changeWidth(280);
		changeHeight(175);
		setPaintBorder(true);
		setBorderColor(Color.DARK_GRAY);
		setBorderThickness(1);
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#copyFrom(com.bridanor.foreui.data.element.BaseElement)
	 */
	@Override
	public void copyFrom(BaseElement fromElement) {
		super.copyFrom(fromElement);
		// Only another IFrame supplies these five fields; from any other source only the
		// base-class state changes.
		if (fromElement instanceof IFrame) {
			IFrame toCopy = (IFrame) fromElement;
			setPaintBorder(toCopy.isPaintBorder());
			setBorderColor(toCopy.getBorderColor());
			setBorderThickness(toCopy.getBorderThickness());
			setText(toCopy.getText());
			setScrolling(toCopy.getScrolling());
		}
	}
	
	public String getScrolling() {
		return scrolling;
	}

	public void setScrolling(String scrolling) {
		this.scrolling = scrolling;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.intf.ResizableBorderElement#isPaintBorder()
	 */
	@Override
	public boolean isPaintBorder() {
		return paintBorder;
	}

	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.intf.ColorfulBorderElement#getBorderColor()
	 */
	@Override
	public Color getBorderColor() {
		return borderColor;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.intf.ColorfulBorderElement#setBorderColor(java.awt.Color)
	 */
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

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.intf.TextElement#getText()
	 */
	@Override
	public String getText() {
		return text;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.intf.TextElement#setText(java.lang.String)
	 */
	@Override
	public void setText(String text) {
		this.text = text;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#canBeFilled()
	 */
	@Override
	public boolean canBeFilled() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getInlineEditorInfo(int, int)
	 */
	@Override
	public InlineEditorInfo getInlineEditorInfo(int xOnPlotArea, int yOnPlotArea) {
		// Both coordinates are ignored: the same shared descriptor comes back wherever the click
		// lands.
		return IFRAME_URL_EDITOR_INFO;
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getSupportedActionClasses()
	 */
	@Override
	public List<Class> getSupportedActionClasses() {
		// The action is added to whatever list the base class returns, and that same list is
		// handed back. The base list must therefore accept additions, or add would throw.
		List<Class> results = super.getSupportedActionClasses();
		results.add(SetIFrameURLAction.class);
		return results;
	}
}
