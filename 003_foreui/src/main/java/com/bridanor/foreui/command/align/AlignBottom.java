/*
 * Builds a command that moves each movable selected element up or down so its bottom edge meets
 * the bottom of the anchor's bounds. A no-argument instance with empty lists serves only to call
 * createCommand. That call returns a new AlignBottom holding the selected wrappers plus an unmoved
 * and a moved clone of each element, or null when nothing has to move.
 */
package com.bridanor.foreui.command.align;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AlignBottom extends ArrangeCommand {

	public AlignBottom() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public AlignBottom(List<ElementWrapper> editParts, List<BaseElement> oldElments, List<BaseElement> newElements) {
		super(editParts, oldElments, newElements);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper anchor, Object anchorValue) {
		boolean canExecute = false;

		Rectangle anchorBounds = anchor.getBounds();
		// Target bottom edge, for example anchor y 40 with height 60 gives 100.
		double down = anchorBounds.y + anchorBounds.height;

		List<ElementWrapper> newEditParts = new ArrayList<ElementWrapper>();
		newEditParts.addAll(selectedElements);
		List<BaseElement> oldElments = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (ElementWrapper next : selectedElements) {
				oldElments.add(next.getElement().clone());
				BaseElement clone = next.getElement().clone();
				// An element that cannot move, or already ends at the target, still gets its
				// unchanged clone added, so the three lists keep the same order and length.
				if (!clone.canNotMove() && clone.getY() + clone.getHeight() != down) {
					// The new top is down minus height: an element at y 10 with height 30 is moved
					// to 70, so its bottom lands on 100.
					clone.moveY(clone.getY() + down - (clone.getY() + clone.getHeight()));
					canExecute = true;
				}
				newElements.add(clone);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		// Null means no element changed, which includes an empty selection.
		if (!canExecute) {
			return null;
		}

		return new AlignBottom(newEditParts, oldElments, newElements);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.align.bottom");
	}
}
