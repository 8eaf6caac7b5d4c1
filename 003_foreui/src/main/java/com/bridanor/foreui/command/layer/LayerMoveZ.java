/*
 * Sets the z of every element in the current list to one chosen option value. It is exposed
 * through an option source so a picker can read the current value, check applicability and build
 * the command. The public no-argument instance holds empty lists and serves only as that source;
 * createCommand returns a new instance holding the wrapper list and parallel before and after
 * copies of each element.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class LayerMoveZ extends AbstractElementCommand implements OptionSource {

	public LayerMoveZ() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	private LayerMoveZ(List<ElementWrapper> elements, List<BaseElement> oldZs, List<BaseElement> newZs) {
		super(elements, oldZs, newZs);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> elementList, ElementWrapper element, Object option) {
		// The option must be an Integer. For option 4, elements already at z 4 are left as they
		// are and the others move to 4.
		int optionInt = (Integer)option;
		boolean anyChange = false;
		List<ElementWrapper> selection = new ArrayList<>();
		selection.addAll(elementList);
		List<BaseElement> oldZs = new ArrayList<>();
		List<BaseElement> newZs = new ArrayList<>();
		try {
			for (ElementWrapper el : elementList) {
				oldZs.add(el.getElement().clone());
				BaseElement newElement = el.getElement().clone();
				if (newElement.getZ() != optionInt) {
					newElement.setZ(optionInt);
					anyChange = true;
				}
				newZs.add(newElement);
			}
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
		}
		// Null when every element already sits at the option's z, so no command without effect is
		// produced.
		if (!anyChange)
			return null;
		return new LayerMoveZ(selection, oldZs, newZs);
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> elementList, ElementWrapper element) {
		if (elementList != null && elementList.size() > 0 && element != null)
			return true;
		return false;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.layer.movez");
	}

	@Override
	public String getCategory() {
		return "layer";
	}

	@Override
	public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> elementList, ElementWrapper element) {
		// With no focused element, the picker shows 0.
		if (element != null)
			return element.getZ();
		else
			return 0;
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
