/*
 * Offers horizontal tab elements to the drag-and-drop palette. Each drop creates one Tabs element,
 * and the source supplies a bundle title, navigation keywords and default tags. The thumbnail is a
 * 150 by 120 Tabs element with default content, built once and cached.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 选项卡（横向）元素源
 */
public class TabsElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public TabsElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new Tabs() });
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.tabs.title");
	}

	@Override
	public String[] generateKeywords() {
		// The keywords overlap with the vertical tabs source, apart from "vertical tabs", so a
		// search for "tabs" can match both.
		return new String[] { "tabs", "tabbed pane", "tabs bar", "tab navigator", "toggle", "group" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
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
		// The thumbnail wrapper is created on the first call only. Later calls return the cached
		// array holding the same Tabs instance.
		if (sampleWrappers == null) {
			Tabs t = new Tabs();
			t.changeWidth(150.0);
			t.changeHeight(120.0);
			PlotItem tw = new PlotItem(t, mockPlotArea);
			sampleWrappers = new PlotItem[] { tw };
		}
		return sampleWrappers;
	}	
}
