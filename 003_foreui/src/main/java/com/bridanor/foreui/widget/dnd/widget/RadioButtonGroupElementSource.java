/*
 * Palette source for a radio button group, built like the single radio button source but creating
 * a RadioButtonGroup and applying no tweak before adding; its tags match that source, while its
 * keywords add "group".
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class RadioButtonGroupElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public RadioButtonGroupElementSource() {
		super(null);
	}

	/**
	 * Appends two tags to the inherited defaultTags list and returns that same list object, not a
	 * new one.
	 */
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Radio");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new RadioButtonGroup() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.radiobuttongroup.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "radiobutton", "radio button", "button", "option", "group" };
	}

}
