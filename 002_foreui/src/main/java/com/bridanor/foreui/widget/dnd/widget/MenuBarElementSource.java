/*
 * Supplies one new MenuBar element per call, a title looked up in BUNDLE, and two keywords that
 * give the joined and the spaced spelling; the constructor passes null upward.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class MenuBarElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;
	
	public MenuBarElementSource(){
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		// Each call returns a one-element array holding a newly built MenuBar.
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

}
