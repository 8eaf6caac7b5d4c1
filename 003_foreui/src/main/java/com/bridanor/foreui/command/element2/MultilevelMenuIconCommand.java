/*
 * Offers an icon-source option for MultilevelMenu elements, sharing the "icon" category and
 * description key with the List and MenuBar variants. Unlike them, isApplicable also requires the
 * menu to report selected indices. The option therefore depends on a selection inside the menu,
 * not just on the element type.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class MultilevelMenuIconCommand extends AbstractCommand implements OptionSource{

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
		return "icon";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> otherElements,
			ElementWrapper element) {
		// This is the same type check as the sibling commands; a null wrapper or another element
		// type falls through to false.
		if (element != null && element.getElement() instanceof MultilevelMenu) {
			// Only a null result disqualifies here, so a non-null but empty selection still
			// passes.
			return ((MultilevelMenu)element.getElement()).getSelectedIndices() != null;
		}
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}

}
