/*
 * Supplies a new Tabs element, a title read from BUNDLE, and six keywords; the constructor
 * forwards null to the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class TabsElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public TabsElementSource(){
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Tabs() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.tabs.title");
	}

	@Override
	public String[] generateKeywords() {
		// Every entry here also appears in the vertical tabs source's list, which adds only
		// "vertical tabs", so these words alone match both sources.
		return new String[] { "tabs", "tabbed pane", "tabs bar",
				"tab navigator", "toggle", "group" };
	}

}
