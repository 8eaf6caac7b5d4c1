/*
 * Offers group frame elements to the drag-and-drop palette. Each drop creates one GroupFrame, and
 * the title, a long list of frame and border keywords, and default tags are supplied alongside it.
 * The thumbnail is a 100 by 80 GroupFrame with no other settings, created once and cached.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 标题框元素源
 * 
 */
public class GroupFrameElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public GroupFrameElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new GroupFrame() });
	}

	/** 返回标题字符串 */
	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.groupframe.title");
	}

	@Override
	public String[] generateKeywords() {
		// Single words and multi-word phrases are both listed, so searches such as "titled border"
		// or "field set" match this source.
		return new String[] { "group", "frame", "title", "groupframe", "group frame", "title border", "titled border", "group border", "group title", "title frame", "field set" };
	}

	/** 生成新的元素封装器到缩略图列表 */
	@Override
	public PlotItem[] getThumbElements() {
		// The thumbnail is created only while sampleWrappers is null. Each later call returns that
		// same wrapper.
		if (sampleWrappers == null) {
		    GroupFrame tf = new GroupFrame();
			tf.changeWidth(100.0);
			tf.changeHeight(80.0);
			PlotItem pw = new PlotItem(tf, mockPlotArea);
			sampleWrappers = new PlotItem[] { pw };
		}
		return sampleWrappers;
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Title");
		defaultTags.add("Frame");
		return defaultTags;
	}
}
