/*
 * Supplies a new RadioButton element, a bundle title and four keywords. Before adding,
 * tweakElementBeforeAdding sets each element's state to 0, as the check box source does.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class RadioButtonElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public RadioButtonElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new RadioButton() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.radiobutton.title");
	}

	@Override
	public String[] generateKeywords() {
		// The trailing comma adds no element, so four strings are returned. "button" and "option"
		// also appear in the check box source's list.
		return new String[] { "radiobutton", "radio button", "button", "option", };
	}
	
	@Override
	public void tweakElementBeforeAdding(BaseElement[] elements)
	{
		// Every element is cast to RadioButton, so any other element type throws
		// ClassCastException. This holds because createNewElements only produces RadioButton.
		for(BaseElement ele : elements)
			((RadioButton) ele).setState(0);
	}

}
