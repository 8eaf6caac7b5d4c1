/*
 * Supplies the palette entry for a menu. createNewElements returns one new Menu, and the title
 * comes from the resource bundle. Its keywords cover popup and context menus, and it carries the
 * Widget and Menu tags.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class MenuElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public MenuElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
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
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Menu");
		return defaultTags;
	}

}
