package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class CheckBoxElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public CheckBoxElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new CheckBox() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.checkbox.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "checkbox", "check box", "button", "option", "confirm" };
	}
	
	/**
	 * Every element is cast to CheckBox with no type check, so only CheckBox instances may be
	 * passed. Each one starts in the normal state.
	 */
	@Override
	public void tweakElementBeforeAdding(final BaseElement[] elements) {
		for (final BaseElement element : elements) {
			((CheckBox) element).setState(MultiStateElement.STATE_NORMAL);
		}
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("CheckBox");
		return defaultTags;
	}


}
