/*
 * Supplies the palette entry for a triangle. createNewElements returns one new Triangle, and the
 * title comes from the resource bundle. The single keyword and the Basic, Shape and Triangle tags
 * place it among the basic shapes.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class TriangleElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public TriangleElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Triangle() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.triangle.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "triangle" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Shape");
		defaultTags.add("Triangle");
		return defaultTags;
	}

}
