/*
 * Contract for a configurable option: it reports whether it applies to the given page elements,
 * selection and target, reads their current value, builds an undoable command that applies a new
 * value, and names its category.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public interface OptionSource extends UndoableCommand {
	int POSITIVE_OFFSET = 1000;
	int NO_OFFSET = 0;
	int NEGATIVE_OFFSET = -1000;
	
	boolean isApplicable(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper target);
	Object getValue(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper target);
	UndoableCommand createCommand(List<ElementWrapper> pageElements,
			List<ElementWrapper> selectedElements, ElementWrapper target, Object newValue);
	String getCategory();
}
