/*
 * Base for commands that edit a list element: it files them under the "list" category and applies
 * them only when the current element is a List.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class ListOptionBase extends AbstractCommand
		implements
			OptionSource {

	@Override
	public String getCategory() {
		return "list";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper current) {
		// A null current element gives false; the element lists are not consulted.
		return current != null && current.getElement() instanceof com.bridanor.foreui.data.element.List;
	}

}
