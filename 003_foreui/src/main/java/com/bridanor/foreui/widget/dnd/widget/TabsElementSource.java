/*
 * Palette source for a horizontal tab set: it creates one Tabs per request and supplies its own
 * thumbnail. The thumbnail is a single Tabs sized 150 by 120, built once and cached in the
 * inherited sampleWrappers field.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class TabsElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public TabsElementSource() {
		super(null);
	}


	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Tabs");
		defaultTags.add("View");
		defaultTags.add("Container");
		return defaultTags;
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
		return new String[] { "tabs", "tabbed pane", "tabs bar", "tab navigator", "toggle", "group" };
	}

	@Override
	public ElementWrapper[] getThumbElements() {
		if (sampleWrappers == null) {
			Tabs tabs = new Tabs();
			tabs.changeWidth(150);
			tabs.changeHeight(120);
			sampleWrappers = new ElementWrapper[] { new ElementWrapper(tabs, mockPlotArea) };
		}
		return sampleWrappers;
	}
}
