/*
 * Offers text box elements to the drag-and-drop palette. Each drop creates one TextBox, and the
 * source supplies a bundle title, text-related keywords and default tags. It overrides the sample
 * list with a cached TextBox whose horizontal alignment is set to 0.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 文字元素源
 * 
 */
public class TextBoxElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public TextBoxElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new TextBox() });
	}
	
	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.txtbox.title");
	}
	
	/** 返回类型为TextBox的实例*/
	@Override
	public PlotItem[] getSampleElements() {
		// The sample is built on the first call only, and the same array is returned afterwards.
		if (sampleWrappers == null) {
			TextBox tb = new TextBox();
			// The alignment value applies to the sample alone; new elements from createNewElements
			// keep the TextBox default.
			tb.setHorAlign(0);
			sampleWrappers = new PlotItem[] { new PlotItem(tb, mockPlotArea) };
		}
		return sampleWrappers;
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "textbox", "text box", "text", "txt", "label", "paragraph" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Text");
		return defaultTags;
	}
}
