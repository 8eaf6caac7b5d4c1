/*
 * Supplies the palette entry for a menu bar. createNewElements returns one new MenuBar, and the
 * title is read from the resource bundle. The keywords menubar and menu bar and the Widget and
 * Menu Bar tags describe it.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class MenuBarElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public MenuBarElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new MenuBar() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.menubar.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "menubar", "menu bar" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Menu Bar");
		return defaultTags;
	}

}
