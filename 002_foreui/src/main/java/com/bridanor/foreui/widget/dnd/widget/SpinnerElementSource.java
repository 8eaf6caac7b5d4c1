/*
 * Supplies one new Spinner element, a title read from BUNDLE, and three keywords including stepper
 * synonyms; the constructor forwards null to the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class SpinnerElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public SpinnerElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Spinner() };
	}

	@Override
	public String[] generateKeywords() {
		// Three entries, two of which name the control by its stepper synonyms rather than by
		// "spinner".
		return new String[] { "spinner", "stepper", "numeric stepper" };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.spinner.title");
	}

}
