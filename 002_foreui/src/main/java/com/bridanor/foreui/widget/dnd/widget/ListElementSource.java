/*
 * Supplies a new List element, its bundle title and a single keyword; the constructor passes null
 * to the base class.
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
		// List is the imported element class, not java.util.List, so adding a java.util import
		// would clash with it.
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

}
