/*
 * Supplies a new VerticalTabs element, a title looked up in BUNDLE under the verttabs key, and
 * seven keywords; the constructor forwards null to the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class VerticalTabsElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;
	
	public VerticalTabsElementSource(){
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new VerticalTabs() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.verttabs.title");
	}

	@Override
	public String[] generateKeywords() {
		// The last six entries repeat the tabs source's list, and only "vertical tabs" is unique
		// to this source.
		return new String[] { "vertical tabs", "tabs", "tabbed pane",
				"tabs bar", "tab navigator", "toggle", "group" };
	}

}
