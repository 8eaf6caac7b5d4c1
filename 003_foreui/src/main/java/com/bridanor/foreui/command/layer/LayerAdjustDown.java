/*
 * Builds an undoable command that gives each selected element a z one below the z of the element
 * it is mapped to, and refreshes the view after each undo or redo while the command is enabled.
 * The three lists passed to the base class are parallel: position i holds the wrapper, a copy of
 * its element before the change, and a copy after it.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayerAdjustDown extends AbstractElementCommand {

	public static LayerAdjustDown createIfChanged(Map<ElementWrapper, ElementWrapper> elements) {
		if (elements.size() == 0)
			return null;
		boolean anyChange = false;
		try {
			List<ElementWrapper> selection = new ArrayList<>();
			List<BaseElement> oldZs = new ArrayList<>();
			List<BaseElement> newZs = new ArrayList<>();
			for (ElementWrapper element : elements.keySet()) {
				selection.add(element);
				oldZs.add(element.getElement().clone());
				BaseElement newElement = element.getElement().clone();
				// the new z is one below the index of the mapped element
				int ni = elements.get(element).getZ() - 1;
				// A mapped element at z 0 would give -1, so the whole command is dropped rather
				// than moving only the other elements.
				if (ni < 0)
					return null;
				if (newElement.getZ() != ni) {
					newElement.setZ(ni);
					anyChange = true;
				}
				newZs.add(newElement);
			}
			// If the mapped z is 3 and the current z is already 2, nothing changes, and if that
			// holds for every key, null is returned.
			if (anyChange) {
				return new LayerAdjustDown(selection, oldZs, newZs);
			}
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
		}
		return null;
	}

	public LayerAdjustDown(List<ElementWrapper> elements, List<BaseElement> oldZs, List<BaseElement> newZs) {
		super(elements, oldZs, newZs);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.layer.adjust.down");
	}

	@Override
	public void redo() {
		super.redo();
		if (isEnabled()) {
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		super.undo();
		if (isEnabled()) {
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}
}
