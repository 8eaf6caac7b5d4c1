/*
 * Supplies one new ProgressBar element, a title read from BUNDLE under its own key, and three
 * keywords; the constructor passes null to the base constructor.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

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
		// Beside the two spellings of the name, "wait" is the only entry that does not contain the
		// element's name.
		return new String[] { "progressbar", "progress bar", "wait" };
	}

}
