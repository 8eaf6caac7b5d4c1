/*
 * Defines an HTML container element whose only own state is its markup text. The constructor fixes
 * its size between 5 and 20 px, puts it at z 1000 and starts the text empty. copyFrom carries the
 * text across. The overrides report that the element can't be filled or hidden and offers no
 * events, actions or properties. Inline editing returns the same shared editor descriptor wherever
 * on the plot area the click lands.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.intf.TextElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 图元：Html容器
 *
 */
public class Html extends BaseElement implements TextElement {
	/**
	 * 序列化标识
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * One descriptor is shared by every instance; it names the editor class as a string, and its
	 * two texts are read from the resource bundle once, when the class is initialised.
	 */
	private static final InlineEditorInfo HTML_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.HtmlCodeEditor",
			BUNDLE.getString("element.html.content.editor.description"),
			BUNDLE.getString("element.html.content.editor.tip"));
	private String text;
	
	/**
	 * 创建一个"Html容器"图元<br>
	 * 默认闭区间[5, 20](px)
	 */
	public Html() {
		changeWidth(20);
		changeHeight(20);
		setMaximalWidth(20);
		setMaximalHeight(20);
		setMinimalWidth(5);
		setMinimalHeight(5);
		setZ(1000);
		// Text starts empty rather than null, so getText returns a string on a freshly built
		// element.
		setText("");
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#copyFrom(com.bridanor.foreui.data.element.BaseElement)
	 */
	@Override
	public void copyFrom(BaseElement fromElement) {
		super.copyFrom(fromElement);
		// Only an Html source supplies text; any other element type copies just the base-class
		// state and leaves this element's text as it was.
		if (fromElement instanceof Html) {
			Html toCopy = (Html) fromElement;
			setText(toCopy.getText());
		}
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
	 * @see com.bridanor.foreui.data.element.BaseElement#canBeHidden()
	 */
	@Override
	public boolean canBeHidden() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getAvailableEventClasses()
	 */
	@Override
	public List<Class> getAvailableEventClasses() {
		// Each call builds a new empty list, so a caller adding to the result changes nothing
		// shared with other callers.
		return new ArrayList<Class>();
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getSupportedActionClasses()
	 */
	@Override
	public List<Class> getSupportedActionClasses() {
		return new ArrayList<Class>();
	}

	@Override
	public List<Property> getSupportedProperties() {
		return new ArrayList<Property>();
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getInlineEditorInfo(int, int)
	 */
	@Override
	public InlineEditorInfo getInlineEditorInfo(int xOnPlotArea, int yOnPlotArea) {
		return HTML_EDITOR_INFO;
	}
}
