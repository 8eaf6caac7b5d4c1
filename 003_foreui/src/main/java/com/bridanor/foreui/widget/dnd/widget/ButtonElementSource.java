/*
 * Supplies the palette entry for a button. createNewElements returns one new Button, and the title
 * is looked up in the resource bundle. The keywords button, btn and push button and the Widget and
 * Button tags describe it.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class ButtonElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public ButtonElementSource() {
		super(null);
	}
	
	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.button.title");
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Button() };
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "button", "btn", "push button" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Button");
		return defaultTags;
	}
	
}
