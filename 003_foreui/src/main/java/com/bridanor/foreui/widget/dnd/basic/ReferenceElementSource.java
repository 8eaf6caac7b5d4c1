/*
 * Supplies the palette entry for a reference element. createNewElements makes a Reference, and the
 * title is read from the resource bundle by key; keywords and tags come alongside. Its tweak hook
 * is empty, so new elements go in exactly as created.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class ReferenceElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public ReferenceElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Reference() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.reference.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "reference", "link", "view" };
	}
	
	/**
	 * The empty body means no per-element adjustment happens before the elements are added.
	 */
	@Override
	public void tweakElementBeforeAdding(final BaseElement[] elements) {
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Reference");
		return defaultTags;
	}

}
