/*
 * Offers image box elements to the drag-and-drop palette. Each drop creates one ImageBox. Unlike
 * most sources, this one overrides the sample list rather than the thumbnail list. The sample is
 * an image box with no image data, built once and cached.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 图片框元素源
 *
 */
public class ImageBoxElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public ImageBoxElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new ImageBox() });
	}
	
	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.imgbox.title");
	}

	/** 返回类型为ImageBox的示例，不带图片数据*/
	@Override
	public PlotItem[] getSampleElements() {
		// The sample wrapper is created only on the first call. Every later call returns the
		// cached array.
		if (sampleWrappers == null) {
			ImageBox ib = new ImageBox();
			ib.setImgId(-1); //使其图片显示为null
			// Only the sample gets the image id change; elements from createNewElements keep the
			// ImageBox default.
			sampleWrappers = new PlotItem[] { new PlotItem(ib, mockPlotArea) };
		}
		return sampleWrappers;
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "imagebox", "image box", "image", "img", "picture", "pic", "photo", "figure", "icon", "chart" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Image");
		defaultTags.add("Figure");
		defaultTags.add("Chart");
		return defaultTags;
	}
}
