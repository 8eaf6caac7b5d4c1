/*
 * Wraps a replacement of the text in one named field of a wrapped element, and hands the element,
 * field name and text to the parent class.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.List;

public class ReplaceTextCommand extends TextEditCommand {
	public ReplaceTextCommand(ElementWrapper element,String fieldName, String text) {
		super(element, fieldName, text);
	}

	@Override
	public boolean isEditorCommand() {
		return true;
	}

	@Override
	public List<BaseElement>getAffectedElements() {
		// Both the wrapper's proxy and its underlying element are reported, in that order.
		List<BaseElement>list = new ArrayList<BaseElement>();
		list.add(element.getProxy());
		list.add(element.getElement());
		return list;
	}

}
