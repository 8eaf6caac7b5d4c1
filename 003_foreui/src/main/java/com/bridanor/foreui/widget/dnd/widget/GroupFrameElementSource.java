/*
 * Supplies the palette entry for a group frame. createNewElements returns a bare GroupFrame, and
 * getThumbElements builds a 100 by 80 preview once and keeps it in the inherited sampleWrappers
 * field. The long keyword list gives the alternative names for this element, such as titled border
 * or field set.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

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
		return new String[] { "group", "frame", "title", "groupframe", "group frame", "title border", "titled border",
				"group border", "group title", "title frame", "field set" };
	}

	@Override
	public ElementWrapper[] getThumbElements() {
		// Only the first call builds the preview. Every later call returns the same array, so the
		// sizes set here are applied just once.
		if (sampleWrappers == null) {
			final GroupFrame groupFrame = new GroupFrame();
			groupFrame.changeWidth(100);
			groupFrame.changeHeight(80);
			sampleWrappers = new ElementWrapper[] { new ElementWrapper(groupFrame, mockPlotArea) };
		}
		return sampleWrappers;
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Title");
		defaultTags.add("Frame");
		return defaultTags;
	}

}
