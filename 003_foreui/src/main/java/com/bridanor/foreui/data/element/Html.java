/*
 * Represents an element whose only data is an HTML text string, edited through a code editor at
 * any click position. It starts as a 20 by 20 element with the same maximum, a 5 by 5 minimum, z
 * 1000 and empty text. It offers no fill or hide options and reports no properties, events or
 * actions.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.intf.TextElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { "text" })
public class Html extends BaseElement implements TextElement {

	private static final long serialVersionUID = 1L;

	private static final InlineEditorInfo HTML_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.HtmlCodeEditor",
			BUNDLE.getString("element.html.content.editor.description"),
			BUNDLE.getString("element.html.content.editor.tip"));

	private String text;

	public Html() {
		changeWidth(20);
		changeHeight(20);
		setMaximalWidth(20);
		setMaximalHeight(20);
		setMinimalWidth(5);
		setMinimalHeight(5);
		setZ(1000);
		setText("");
	}

	// Beyond the base fields, only the HTML text is copied, and only when the source is also an
	// Html element.
	@Override
	public void copyFrom(BaseElement originator) {
		super.copyFrom(originator);

		if (originator instanceof Html) {
			this.setText(((Html) originator).getText());
		}
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean canBeFilled() {
		return false;
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	@Override
	public InlineEditorInfo getInlineEditorInfo(int mouseX, int mouseY) {
		return HTML_EDITOR_INFO;
	}

	// These return new empty lists rather than extending the superclass lists, so nothing can be
	// configured or bound to this element.
	@Override
	public List<Property> getSupportedProperties() {
		return new ArrayList<Property>();
	}

	@Override
	public List<Class<?>> getAvailableEventClasses() {
		return new ArrayList<Class<?>>();
	}

	@Override
	public List<Class<?>> getSupportedActionClasses() {
		return new ArrayList<Class<?>>();
	}

}
