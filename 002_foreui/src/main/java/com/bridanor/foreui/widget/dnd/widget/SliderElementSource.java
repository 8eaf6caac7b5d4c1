/*
 * Supplies a new Slider element, a title looked up in BUNDLE, and two keywords; the constructor
 * passes null to the base constructor.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class SliderElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public SliderElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Slider() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.slider.title");
	}

	@Override
	public String[] generateKeywords() {
		// "value chooser" is kept as one phrase, so the array holds exactly two entries.
		return new String[] { "slider", "value chooser" };
	}

}
