/*
 * Palette source for a slider with no pre-add tweak: each request yields one new Slider, the title
 * comes from the bundle key for sliders, and "value chooser" is offered as a search keyword
 * alongside "slider".
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class SliderElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public SliderElementSource() {
		super(null);
	}

	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Slider");
		return defaultTags;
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
		return new String[] { "slider", "value chooser" };
	}

}
