/*
 * Offers IFrame elements to the drag-and-drop palette. Each drop creates one IFrame, and the
 * source supplies a bundle title, web-related search keywords and two default tags. Its thumbnail
 * is a small 50 by 40 frame labelled "Web", created once and reused.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * IFrame元素源
 */
public class IFrameElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public IFrameElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new IFrame() });
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.iframe.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "iframe", "html frame", "html view", "html panel", "web container", "web panel" };
	}

	/**
	 * 生成新的元素封装器到缩略图列表
	 */
	@Override
	public PlotItem[] getThumbElements() {
		// The thumbnail is built lazily and cached in sampleWrappers, so any change to its IFrame
		// lasts across calls.
		if (sampleWrappers == null) {
			IFrame ncb = new IFrame();
			ncb.changeWidth(50.0);
			ncb.changeHeight(40.0);
			// The short label keeps the text within the 50 by 40 sample.
			ncb.setText("Web");
			PlotItem mecw1 = new PlotItem(ncb, mockPlotArea);
			sampleWrappers = new PlotItem[] { mecw1 };
		}
		return sampleWrappers;
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("IFrame");
		return defaultTags;
	}
}
