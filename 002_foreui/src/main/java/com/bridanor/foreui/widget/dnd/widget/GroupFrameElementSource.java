/*
 * Supplies a new GroupFrame element, a title read from BUNDLE, and the longest keyword list among
 * these sources; the constructor forwards null to the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class GroupFrameElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public GroupFrameElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new GroupFrame() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.groupframe.title");
	}

	@Override
	public String[] generateKeywords() {
		// Twelve entries. "group" also appears in the tab sources' keywords and "frame" in the
		// window source's keywords, so those words are not unique to this source.
		return new String[] { "group", "frame", "container", "title",
				"groupframe", "group frame", "title border", "titled border",
				"group border", "group title", "title frame", "field set" };
	}
}
