/*
 * Supplies one new Window element, a title read from BUNDLE, and four keywords; the constructor
 * passes null to the base constructor.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class WindowElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public WindowElementSource(){
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		// Window is the imported element class, not java.awt.Window. "frame" here also appears in
		// the group frame source's keywords.
		return new BaseElement[] { new Window() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.window.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "window", "dialog", "frame", "popup" };
	}

}
