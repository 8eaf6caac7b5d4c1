/*
 * A fixed-size element that holds a block of text edited through a code editor and stays out of
 * the behavior system: it reports no events, properties or actions and cannot be filled or hidden.
 * copyFrom copies only the text after the base fields.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.intf.TextElement;

import java.util.ArrayList;
import java.util.List;

public class Css extends BaseElement implements TextElement {

	private static final long serialVersionUID = 1L;
	private static final InlineEditorInfo CSS_EDITOR_INFO = new InlineEditorInfo(
			"com.bridanor.foreui.widget.plot_area.editor.CssCodeEditor", BUNDLE
					.getString("element.css.content.editor.description"), BUNDLE
					.getString("element.css.content.editor.tip"));
	private String text;

	public Css() {
		super();
		// The size is pinned at 20 by 20 by also making it the maximum; resizing can only shrink
		// it, down to 5 by 5.
		changeWidth(20);
		changeHeight(20);
		setMaximalWidth(20);
		setMaximalHeight(20);
		setMinimalWidth(5);
		setMinimalHeight(5);
		// A high stacking level keeps it above most elements.
		setZ(1000);
		setText("");
	}

	@Override
	public void copyFrom(BaseElement element) {
		super.copyFrom(element);
		if (element instanceof Css) {
			Css ce = (Css) element;
			setText(ce.getText());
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
	public InlineEditorInfo getInlineEditorInfo(int relativeX, int relativeY) {
		return CSS_EDITOR_INFO;
	}

	@Override
	public List<Class> getAvailableEventClasses() {
		// Each call returns a fresh empty list, so a caller adding to it changes nothing else.
		return new ArrayList<Class>();
	}

	@Override
	public List<Property> getSupportedProperties() {
		return new ArrayList<Property>();
	}

	@Override
	public List<Class> getSupportedActionClasses() {
		return new ArrayList<Class>();
	}

}
