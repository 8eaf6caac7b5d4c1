/*
 * Supplies a new Table element per call, a title looked up in BUNDLE, and two keywords; the
 * constructor passes null to the base constructor.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class TableElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public TableElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Table() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.table.title");
	}

	@Override
	public String[] generateKeywords() {
		// "data grid" is a single entry, so the array holds two strings in total.
		return new String[] { "table", "data grid" };
	}

}
