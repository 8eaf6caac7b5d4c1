/*
 * Offers table elements to the drag-and-drop palette. Each drop creates one Table, and the source
 * supplies a bundle title, grid keywords and four default tags. It overrides neither the thumbnail
 * nor the sample, so both come from the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

/**
 * 表格元素源
 * 
 */
public class TableElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public TableElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		// The returned array always holds exactly one new Table.
		return (new BaseElement[] { new Table() });
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.table.title");
	}
	
	@Override
	public String[] generateKeywords() {
		return new String[] { "table", "data grid", "grid" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Table");
		defaultTags.add("Grid");
		defaultTags.add("Container");
		return defaultTags;
	}
}
