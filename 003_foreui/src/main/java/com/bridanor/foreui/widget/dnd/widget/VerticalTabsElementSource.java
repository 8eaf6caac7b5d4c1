/*
 * Palette source for vertical tabs: it mirrors the horizontal tabs source, creating one
 * VerticalTabs per request and a cached 150 by 120 thumbnail. It adds "Vertical" to its tags and
 * "vertical tabs" to its keywords so searches can tell the two apart.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class VerticalTabsElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public VerticalTabsElementSource() {
		super(null);
	}


	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Vertical");
		defaultTags.add("Tabs");
		defaultTags.add("View");
		defaultTags.add("Container");
		return defaultTags;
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
		return new String[] { "vertical tabs", "tabs", "tabbed pane", "tabs bar", "tab navigator", "toggle", "group" };
	}

	@Override
	public ElementWrapper[] getThumbElements() {
		if (sampleWrappers == null) {
			VerticalTabs tabs = new VerticalTabs();
			tabs.changeWidth(150);
			tabs.changeHeight(120);
			sampleWrappers = new ElementWrapper[] { new ElementWrapper(tabs, mockPlotArea) };
		}
		return sampleWrappers;
	}
}
