/*
 * Offers polygon elements to the drag-and-drop palette. Each drop creates one empty Polygon, and
 * the source asks for editing to start right after creation. Its thumbnail is a closed five-point
 * shape in a 50 by 50 box, built once and cached.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Polygon;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 多边形元素源
 *
 */
public class PolygonElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public PolygonElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new Polygon() });
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.polygon.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "polygon" };
	}

	@Override
	public boolean startEditingAfterElementCreation() {
		// Returning true requests that editing begin as soon as the polygon is created, unlike
		// sources that keep the inherited behaviour.
		return true;
	}
	
	/**
	 * 生成新的元素封装器到缩略图列表
	 */
	@Override
	public PlotItem[] getThumbElements() {
		if (sampleWrappers == null) {
			Polygon ce = new Polygon(); 
			ce.changeWidth(50.0);
			ce.changeHeight(50.0);
			// Five vertices lie inside the 50 by 50 bounds, with x and y each between 0 and 49.
			// They are added in order around the outline.
			ce.addPoint(new DoublePoint(23.0, 0.0));
			ce.addPoint(new DoublePoint(49.0, 17.0));
			ce.addPoint(new DoublePoint(43.0, 44.0));
			ce.addPoint(new DoublePoint(18.0, 49.0));
			ce.addPoint(new DoublePoint(0.0, 23.0));
			// The outline is marked closed, so the last point links back to the first.
			ce.setClosed(true);
			PlotItem mecw1 = new PlotItem(ce, mockPlotArea);
			sampleWrappers = new PlotItem[] { mecw1 };
		}
		return sampleWrappers;
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Shape");
		defaultTags.add("Polygon");
		return defaultTags;
	}
}
