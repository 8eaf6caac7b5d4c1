/*
 * Palette source for a scroll bar: each request creates one new ScrollBar, the entry is titled
 * from the resource bundle key for scroll bars, and it offers two tags and two search keywords,
 * one spaced and one unspaced.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class ScrollBarElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public ScrollBarElementSource() {
		super(null);
	}

	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Scroll Bar");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new ScrollBar() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.scrollbar.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "scrollbar", "scroll bar" };
	}

}
