/*
 * Supplies the palette entry for a polygon element. createNewElements makes a bare Polygon, and
 * the title is read from the resource bundle; the keyword and the tags file it under basic shapes.
 * getThumbElements builds a five-point preview once and keeps it in the inherited sampleWrappers
 * field. startEditingAfterElementCreation answers true.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Polygon;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class PolygonElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public PolygonElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Polygon() };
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
		return true;
	}
	
	@Override
	public ElementWrapper[] getThumbElements() {
		// The preview is built only on the first call. Later calls return the same cached array,
		// so any change made to the preview polygon persists.
		if(sampleWrappers == null) {
			Polygon polygon = new Polygon();
			polygon.changeWidth(50);
			polygon.changeHeight(50);
			// All five points lie within 0..49 on both axes, inside the 50 by 50 size set above.
			// For example, the rightmost point (x=49) and the lowest point (y=49) each stay one
			// unit inside the box.
			polygon.addPoint(new DoublePoint(23, 0));
			polygon.addPoint(new DoublePoint(49, 17));
			polygon.addPoint(new DoublePoint(43, 44));
			polygon.addPoint(new DoublePoint(18, 49));
			polygon.addPoint(new DoublePoint(0, 23));
			polygon.setClosed(true);
			sampleWrappers = new ElementWrapper[] { new ElementWrapper(polygon, mockPlotArea) };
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
