/*
 * Marks List elements as offering an icon-source option, grouped under the "icon" category with a
 * localized description. isApplicable is the gate: it passes only when the focused element wraps a
 * List from the data model, not the java.util.List used for the parameters.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class ListIconCommand extends AbstractCommand implements OptionSource{

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> otherElements,
			ElementWrapper element, Object value) {
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> otherElements, ElementWrapper element) {
		return null;
	}

	@Override
	public void redo() {
		
	}

	@Override
	public void undo() {
		
	}

	@Override
	public String getDescription() {
		// Uses the same description key as the menu-bar and multilevel-menu icon commands, so all
		// three show one label.
		return resourceBundle.getString("command.icon.source");
	}

	@Override
	public String getCategory() {
		return "icon";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> otherElements,
			ElementWrapper element) {
		// The name is fully qualified because java.util.List is imported. A null element, or one
		// wrapping any other type, yields false, and the two lists are not consulted.
		return element != null && element.getElement() instanceof com.bridanor.foreui.data.element.List;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Hands back the inherited affectedElements field directly.
		return affectedElements;
	}

}
