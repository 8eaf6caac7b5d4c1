/*
 * Offers accordion elements to the drag-and-drop palette. Each drop creates one Accordion, and the
 * title, keywords and default tags are supplied alongside it. The palette thumbnail is a 100 by
 * 150 accordion with three lines of sample text, built on first request and then cached.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 手风琴元素源
 *
 */
public class AccordionElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public AccordionElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new Accordion() });
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.accordion.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] {"accordion", "foldable panel", "sliding views", "container"};
	}

	/**
	 * 生成新的元素封装器到缩略图列表
	 */
	@Override
	public PlotItem[] getThumbElements() {
		// The wrapper is built only while sampleWrappers is null. Later calls return the same
		// array holding the same Accordion instance.
		if (sampleWrappers == null) {
			Accordion a = new Accordion();
			a.changeWidth(100.0);
			a.changeHeight(150.0);
			a.setText("Section 1\nSection 2\nSection 3");
			// The sample is wrapped against mockPlotArea rather than a real canvas.
			PlotItem aw = new PlotItem(a, mockPlotArea);
			sampleWrappers = new PlotItem[] { aw };
		}
		return sampleWrappers;
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Accordion");
		defaultTags.add("View");
		defaultTags.add("Container");
		return defaultTags;
	}
}
