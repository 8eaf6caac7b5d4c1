/*
 * Palette source for a window: each request creates one Window, and the thumbnail is a single
 * Window sized 180 by 140, created once and kept in the inherited sampleWrappers field. Tags and
 * keywords also match dialogs, frames and popups.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class WindowElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public WindowElementSource() {
		super(null);
	}


	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Window");
		defaultTags.add("Frame");
		defaultTags.add("Dialog");
		defaultTags.add("Container");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Window() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.window.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "window", "dialog", "frame", "popup" };
	}

	@Override
	public ElementWrapper[] getThumbElements() {
		if (sampleWrappers == null) {
			Window window = new Window();
			window.changeWidth(180);
			window.changeHeight(140);
			sampleWrappers = new ElementWrapper[] { new ElementWrapper(window, mockPlotArea) };
		}
		return sampleWrappers;
	}
}
