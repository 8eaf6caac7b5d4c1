/*
 * Builds a command that sets the x of each movable selected element to the left edge of the
 * anchor's wrapper bounds. createCommand collects the selected wrappers with an unmoved and a
 * moved clone of each element. It returns a new AlignLeft from them only if at least one clone's x
 * changed, and null otherwise.
 */
package com.bridanor.foreui.command.align;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AlignLeft extends ArrangeCommand {

	public AlignLeft() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public AlignLeft(List<ElementWrapper> editParts, List<BaseElement> oldElments, List<BaseElement> newElements) {
		super(editParts, oldElments, newElements);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper anchor, Object anchorValue) {
		boolean canExecute = false;
		// The bounds are read once before the loop, so every element is aligned to the same left
		// edge.
		Rectangle anchorBounds = anchor.getBounds();

		List<ElementWrapper> newEditParts = new ArrayList<ElementWrapper>();
		newEditParts.addAll(selectedElements);
		List<BaseElement> oldElments = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (ElementWrapper next : selectedElements) {
				// This first clone records the element as it was before the move and is never
				// changed here.
				oldElments.add(next.getElement().clone());
				BaseElement clone = next.getElement().clone();
				if (!clone.canNotMove()) {
					// Immovable elements and those already at the anchor's x are added unchanged;
					// only an actual move sets canExecute.
					if (clone.getX() != anchorBounds.x) {
						clone.moveX(anchorBounds.x);
						canExecute = true;
					}
				}
				newElements.add(clone);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		if (!canExecute) {
			return null;
		}

		return new AlignLeft(newEditParts, oldElments, newElements);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.align.left");
	}
}
