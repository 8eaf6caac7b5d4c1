/*
 * Offers an icon-source option for MenuBar elements, with the same "icon" category and localized
 * description key as the other element icon commands. Only isApplicable depends on the element: it
 * accepts a non-null wrapper whose element is a MenuBar, and it ignores both lists.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class MenuBarIconCommand extends AbstractCommand implements OptionSource{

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
		return resourceBundle.getString("command.icon.source");
	}

	@Override
	public String getCategory() {
		// This category string groups the option with the other icon options.
		return "icon";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> otherElements,
			ElementWrapper element) {
		// instanceof already rejects a null inner element, so only the wrapper itself needs the
		// explicit null check.
		return element != null && element.getElement() instanceof MenuBar;
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		// Returns the inherited field itself.
		return affectedElements;
	}

}
