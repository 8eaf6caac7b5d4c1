/*
 * Builds a command that shifts each movable selected element sideways so its horizontal center
 * matches the anchor's center. createCommand clones every selected element twice, moves only the
 * second clone, and returns a new AlignCenter built from the wrappers and both clone lists. It
 * returns null when no element needs to move.
 */
package com.bridanor.foreui.command.align;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class AlignCenter extends ArrangeCommand {

	public AlignCenter() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public AlignCenter(List<ElementWrapper> editParts, List<BaseElement> oldElments, List<BaseElement> newElements) {
		super(editParts, oldElments, newElements);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper anchor, Object anchorValue) {
		boolean canExecute = false;

		BaseElement elementModel = anchor.getElement();

		// the anchor's horizontal center comes from its element model, not from the wrapper bounds
		Rectangle2D rectangle = new Rectangle2D.Double(elementModel.getX(), elementModel.getY(), elementModel.getWidth(), elementModel.getHeight());
		// Example: anchor x 20 and width 100 give center 70.0; dividing by 2.0 keeps the half unit
		// for odd widths.
		double center = (rectangle.getX() + rectangle.getWidth() / 2.0);
		List<ElementWrapper> newEditParts = new ArrayList<ElementWrapper>();
		newEditParts.addAll(selectedElements);
		List<BaseElement> oldElments = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (ElementWrapper next : selectedElements) {
				oldElments.add(next.getElement().clone());
				BaseElement clone = next.getElement().clone();

				// Centers are compared as doubles, so a center that is off by half a unit still
				// counts as misaligned and gets moved.
				double selfCenter = clone.getX() + clone.getWidth() / 2.0;

				if (!clone.canNotMove() && selfCenter != center) {
					// Passing x plus the center difference keeps the width unchanged: an element
					// at x 0 with width 40 has center 20, moves to x 50, and its center lands on
					// 70.
					clone.moveX(clone.getX() + center - selfCenter);
					canExecute = true;
				}
				newElements.add(clone);
			}
		} catch (Exception e) {
			// A failure while cloning is logged and not rethrown, so the method still reaches the
			// canExecute check below.
			LOG.error(e.getMessage(), e);
		}
		if (!canExecute) {
			return null;
		}

		return new AlignCenter(newEditParts, oldElments, newElements);
	}

	@Override
	public String getDescription() {
		// The label is looked up in the inherited resource bundle under the align-center key.
		return resourceBundle.getString("command.align.center");
	}

}
