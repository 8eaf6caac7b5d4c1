/*
 * Supplies the palette entry for a progress bar. createNewElements returns one new ProgressBar,
 * and the title is read from the resource bundle. The keywords progressbar, progress bar and wait
 * and the Widget and Progress Bar tags describe it.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class ProgressBarElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public ProgressBarElementSource() {
		super(null);
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.progressbar.title");
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new ProgressBar() };
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "progressbar", "progress bar", "wait" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Progress Bar");
		return defaultTags;
	}

}
