package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Resize command that is treated as an editor command
 */
public class ElementSelectionCommand extends ResizeCommand {

	public ElementSelectionCommand(List<ElementWrapper> elements, List<BaseElement> previousValues, List<BaseElement> newValues) {
		super(elements, previousValues, newValues);
	}

	/**
	 * Marked as an editor command, unlike the plain resize it extends.
	 */
	@Override
	public boolean isEditorCommand() {
		return true;
	}
	
	/**
	 * Returns the elements of the anchor element
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		// Reports only the anchor element and its linked element, not every resized element.
		List result = new ArrayList<BaseElement>();
		result.add(anchorElement.getElement());
		result.add(anchorElement.getProxy());
		return result;
	}
	
	
}
