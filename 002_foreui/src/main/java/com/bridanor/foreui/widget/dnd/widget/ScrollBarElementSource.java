/*
 * Supplies one new ScrollBar element per createNewElements call, a title read from BUNDLE, and two
 * keywords for the joined and spaced spellings; the constructor forwards null to the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class ScrollBarElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public ScrollBarElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		// A fresh ScrollBar is created on every call; none is cached here.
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
