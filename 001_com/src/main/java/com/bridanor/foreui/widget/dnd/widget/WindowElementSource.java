/*
 * Offers window elements to the drag-and-drop palette. Each drop creates one Window, and the
 * source supplies a bundle title, window and dialog keywords and five default tags. The thumbnail
 * is a 180 by 140 Window with default content, created once and cached.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 窗口元素源 
 *
 */
public class WindowElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public WindowElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new Window() });
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.window.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] {"window", "dialog", "frame", "popup"};
	}

	/**
	 * 生成新的元素封装器到缩略图列表
	 */
	@Override
	public PlotItem[] getThumbElements() {
		// The wrapper is created only while sampleWrappers is null. Later calls share the cached
		// array.
		if (sampleWrappers == null) {
			Window w = new Window();
			w.changeWidth(180.0);
			w.changeHeight(140.0);
			// The sample is wrapped against mockPlotArea, not a live canvas.
			PlotItem mecw1 = new PlotItem(w, mockPlotArea);
			sampleWrappers = new PlotItem[] { mecw1 };
		}
		return sampleWrappers;
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Window");
		defaultTags.add("Frame");
		defaultTags.add("Dialog");
		defaultTags.add("Container");
		return defaultTags;
	}
}
