/*
 * Supplies a new CheckBox element, a bundle title and five keywords. Before the elements are
 * added, tweakElementBeforeAdding sets each element's state to 0.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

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
		// The trailing comma adds no entry, so the array holds five strings. The word "button"
		// also appears in the button and radio button sources' keywords.
		return new String[] { "checkbox", "check box", "button", "option", "confirm", };
	}

	/**
	 * Casts every element to CheckBox, so an element of any other type throws ClassCastException.
	 * A null array fails in the loop.
	 */
	@Override
	public void tweakElementBeforeAdding(BaseElement[] elements)
	{
		// 设置checkbox初始为“非选中状态”
		for(BaseElement eEle : elements)
			((CheckBox)eEle).setState(0);
	}

}
