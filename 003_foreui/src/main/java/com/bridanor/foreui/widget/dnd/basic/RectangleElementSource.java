/*
 * Supplies the palette entry for a rectangle. createNewElements makes a Rectangle, then
 * tweakElementBeforeAdding gives each Rectangle in the array a corner radius of 10, with none of
 * its four corners marked round. The title, keywords and tags are fixed values.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class RectangleElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public RectangleElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Rectangle() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.rectangle.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "rectangle", "box", "canvas", "panel" };
	}

	@Override
	public void tweakElementBeforeAdding(final BaseElement[] elements) {
		// Elements that are not Rectangle instances are skipped, so the other elements in a mixed
		// array pass through unchanged.
		for (final BaseElement element : elements) {
			if (element instanceof Rectangle) {
				final Rectangle rc = (Rectangle) element;
				// The radius is stored even though all four round-corner flags below are set to
				// false.
				rc.setCornerRadius(10);
				rc.setTopLeftRoundCornered(false);
				rc.setBottomLeftRoundCornered(false);
				rc.setBottomRightRoundCornered(false);
				rc.setTopRightRoundCornered(false);
			}
		}
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Shape");
		defaultTags.add("Rectangle");
		return defaultTags;
	}

}
