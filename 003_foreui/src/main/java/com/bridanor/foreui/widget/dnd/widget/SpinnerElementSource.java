/*
 * Palette source for a spinner: it creates one Spinner and, before the element is added, fills its
 * text from the bundle entry for spinner text values. Tags and keywords also match "stepper".
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class SpinnerElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public SpinnerElementSource() {
		super(null);
	}

	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Spinner");
		defaultTags.add("Stepper");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Spinner() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.spinner.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "spinner", "stepper", "numeric stepper" };
	}

	@Override
	public void tweakElementBeforeAdding(BaseElement[] elements) {
		for (BaseElement elem : elements) {
			if (elem instanceof Spinner) {
				Spinner c = (Spinner) elem;
				c.setText(BUNDLE.getString("element.spinner.text.values"));
			}
		}
	}
}
