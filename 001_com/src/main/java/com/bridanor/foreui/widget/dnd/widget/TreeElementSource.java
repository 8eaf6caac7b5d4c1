/*
 * Offers tree elements to the drag-and-drop palette. Each drop creates one Tree, and the source
 * supplies a bundle title, hierarchy keywords and default tags. The thumbnail is a 100 by 80 Tree
 * with three tab-indented lines, built once and cached.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 树元素源
 *
 */
public class TreeElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public TreeElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new Tree() });
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.tree.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] {"tree", "hierarchy", "indent"};
	}

	/**
	 * 生成新的元素封装器到缩略图列表 
	 */
	@Override
	public PlotItem[] getThumbElements() {
		// The thumbnail is built only while sampleWrappers is null, then reused on every later
		// call.
		if (sampleWrappers == null) {
			Tree tb = new Tree();
			tb.changeWidth(100.0);
			tb.changeHeight(80.0);
			// The lines are separated by \n and start with zero, one and two tabs in turn.
			tb.setText("Folder\n\tSub Folder\n\t\tLeaf2");
			// The selected index is set to -1 on the sample only; new trees keep the Tree default.
			tb.setSelectedIndex(-1);
			PlotItem tbw = new PlotItem(tb, mockPlotArea);
			sampleWrappers = new PlotItem[] { tbw };
		}
		return sampleWrappers;
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Tree");
		defaultTags.add("Container");
		return defaultTags;
	}
}
