/*
 * Builds a command that sets the y of each movable selected element to the top of the anchor's
 * wrapper bounds. createCommand stores the selected wrappers with an unmoved and a moved clone of
 * each element. It returns a new AlignTop only when at least one clone's y changed, and null
 * otherwise.
 */
package com.bridanor.foreui.command.align;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AlignTop extends ArrangeCommand {

	public AlignTop() {
		this( new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public AlignTop(List<ElementWrapper> editParts, List<BaseElement> oldElments, List<BaseElement> newElements) {
		super(editParts, oldElments, newElements);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper anchor, Object anchorValue) {
		boolean canExecute = false;
		// The bounds are read once, so every element is aligned to the same top edge.
		Rectangle anchorBounds = anchor.getBounds();

		List<ElementWrapper> newEditParts = new ArrayList<ElementWrapper>();
		newEditParts.addAll(selectedElements);
		List<BaseElement> oldElments = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (ElementWrapper next : selectedElements) {
				oldElments.add(next.getElement().clone());
				BaseElement clone = next.getElement().clone();
				if (!clone.canNotMove()) {
					if ((clone.getY()) != anchorBounds.y) {
						// The anchor's y becomes the new top directly; unlike bottom alignment,
						// the height plays no part.
						clone.moveY(anchorBounds.y);
						canExecute = true;
					}
				}
				newElements.add(clone);
			}
		} catch (Exception e) {
			// A failure while cloning is logged and not rethrown, and the method then goes on to
			// the canExecute check.
			LOG.error(e.getMessage(), e);
		}
		if (!canExecute) {
			return null;
		}

		return new AlignTop(newEditParts, oldElments, newElements);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.align.top");
	}

}
