/*
 * Supplies one new Tree element per call, a title read from BUNDLE, and three keywords; the
 * constructor passes null to the base constructor.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class TreeElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public TreeElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Tree() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.tree.title");
	}

	@Override
	public String[] generateKeywords() {
		// "hierarchy" and "indent" are entries that do not contain the element's name.
		return new String[] { "tree", "hierarchy", "indent" };
	}

}
