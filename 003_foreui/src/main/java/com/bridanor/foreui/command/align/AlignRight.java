/*
 * Builds a command that shifts each movable selected element sideways so its right edge meets the
 * right edge of the anchor's wrapper bounds. createCommand pairs an unmoved clone with a possibly
 * moved clone for every selected wrapper. It returns a new AlignRight from these lists, or null
 * when no element needs to move.
 */
package com.bridanor.foreui.command.align;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AlignRight extends ArrangeCommand {

	public AlignRight() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public AlignRight(List<ElementWrapper> editParts, List<BaseElement> oldElments, List<BaseElement> newElements) {
		super(editParts, oldElments, newElements);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper anchor, Object anchorValue) {
		boolean canExecute = false;

		Rectangle anchorBounds = anchor.getBounds();
		// Target right edge, for example anchor x 50 with width 100 gives 150.
		double right = anchorBounds.x + anchorBounds.width;

		List<ElementWrapper> newEditParts = new ArrayList<ElementWrapper>();
		newEditParts.addAll(selectedElements);
		List<BaseElement> oldElments = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (ElementWrapper next : selectedElements) {
				oldElments.add(next.getElement().clone());
				BaseElement clone = next.getElement().clone();

				if (!clone.canNotMove() && clone.getX() + clone.getWidth() != right) {
					// The new x is right minus width: an element at x 10 with width 40 is moved to
					// 110, so its right edge reaches 150.
					clone.moveX(clone.getX() + right - (clone.getX() + clone.getWidth()));
					canExecute = true;
				}
				newElements.add(clone);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		// When no move is needed the caller receives null instead of a command.
		if (!canExecute) {
			return null;
		}

		return new AlignRight(newEditParts, oldElments, newElements);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.align.right");
	}
}
