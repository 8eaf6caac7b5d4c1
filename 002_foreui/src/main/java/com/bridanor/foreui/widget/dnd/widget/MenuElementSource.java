/*
 * Supplies a new Menu element, a title looked up in BUNDLE, and three keywords covering plain,
 * popup and context menus; the constructor forwards null to the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class MenuElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public MenuElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		// Each call returns a newly allocated one-element array, so callers may modify it freely.
		return new BaseElement[] { new Menu() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.menu.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "menu", "popup menu", "context menu" };
	}
}
