/*
 * Supplies the palette entry for a list widget. createNewElements returns one new List element
 * from the project's element package. It also gives a bundle title, one keyword, and the Widget
 * and List tags.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class ListElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public ListElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new List() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.list.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "list" };
	}
	
	/**
	 * The imported element class List shadows java.util.List in this file, so the return type has
	 * to be fully qualified.
	 */
	@Override
	protected java.util.List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("List");
		return defaultTags;
	}

}
