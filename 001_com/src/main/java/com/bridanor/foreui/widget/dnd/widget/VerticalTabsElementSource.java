/*
 * Offers vertical tab elements to the drag-and-drop palette. Each drop creates one VerticalTabs
 * element, and the source supplies a bundle title, keywords shared with the horizontal tabs source
 * plus "vertical tabs", and five default tags. The thumbnail is a 150 by 120 VerticalTabs element,
 * built once and cached.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 选项卡（纵向）元素源
 */
public class VerticalTabsElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public VerticalTabsElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new VerticalTabs() });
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
	protected List<String> getDefaultTags() {
		// The tags repeat those of the horizontal tabs source, adding "Vertical" so this source
		// can be told apart.
		defaultTags.add("Widget");
		defaultTags.add("Vertical");
		defaultTags.add("Tabs");
		defaultTags.add("View");
		defaultTags.add("Container");
		return defaultTags;
	}

	/**
	 * 生成新的元素封装器到缩略图列表
	 */
	@Override
	public PlotItem[] getThumbElements() {
		// The thumbnail is built on the first call only. Every later call returns the same array
		// and element.
		if (sampleWrappers == null) {
			VerticalTabs t = new VerticalTabs();
			t.changeWidth(150.0);
			t.changeHeight(120.0);
			PlotItem tw = new PlotItem(t, mockPlotArea);
			sampleWrappers = new PlotItem[] { tw };
		}
		return sampleWrappers;
	}
}
