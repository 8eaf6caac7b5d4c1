/*
 * Builds an undoable command that gives each selected element the width of the primary element's
 * bounds. createCommand checks isApplicable first, clones each element before and after resizing,
 * and returns a new instance with those lists, or null when every width already matches.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.List;

public class SameWidthCommand extends AbstractArrange {
	public SameWidthCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public SameWidthCommand(List<ElementWrapper> elements, List<BaseElement> oEs, List<BaseElement> nEs) {
		super(elements, oEs, nEs);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper primary,
			Object value) {
		if (!isApplicable(elements, selected, primary)) {
			return null;
		}

		boolean needUpadte = false;

		// The target width comes from the primary wrapper's bounds, while each element is compared
		// through its own getWidth.
		double width = primary.getBounds().getWidth();

		List<ElementWrapper> targets = new ArrayList<ElementWrapper>();
		targets.addAll(selected);

		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();

		try {
			for (ElementWrapper element : selected) {
				oldElements.add(element.getElement().clone());

				BaseElement newElement = element.getElement().clone();
				// This is an exact double comparison: elements already at the width are still
				// cloned into both lists but leave the update flag unset.
				if (newElement.getWidth() != width) {
					newElement.changeWidth(width);
					needUpadte = true;
				}
				newElements.add(newElement);
			}

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		if (needUpadte) {
			// targets is a copy of selected in the same order, so it lines up with the old and new
			// clone lists.
			return new SameWidthCommand(targets, oldElements, newElements);
		}
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.arrange.same.width"); //$NON-NLS-1$
	}
}
