/*
 * Palette source for a single radio button: createNewElements supplies one fresh RadioButton, and
 * tweakElementBeforeAdding resets it to the normal state before it is added. The title comes from
 * the shared resource bundle, and the tags and search keywords describe the entry.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class RadioButtonElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public RadioButtonElementSource() {
		super(null);
	}

	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Radio");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new RadioButton() };
	}

	@Override
	public void tweakElementBeforeAdding(BaseElement[] elements) {
		for (BaseElement elem : elements) {
			RadioButton c = (RadioButton) elem;
			// Each new radio button is added in the normal state.
			c.setState(MultiStateElement.STATE_NORMAL);
		}
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.radiobutton.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "radiobutton", "radio button", "button", "option" };
	}

}
