/*
 * Builds an undoable command that shifts each movable selected element horizontally by one shared
 * offset, so that the selection's bounding box is centered in the width of the primary element's
 * owner plot. createCommand records a clone of each element before and after the shift and returns
 * a new instance holding both lists, or null when nothing moves. isApplicable allows it only for a
 * non-empty selection whose primary is not embedded and whose elements can all move.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class CenterHorizontalCommand extends AbstractArrange {
	public CenterHorizontalCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public CenterHorizontalCommand(List<ElementWrapper> elements, List<BaseElement> oEs, List<BaseElement> nEs) {
		super(elements, oEs, nEs);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper primary,
			Object value) {
		boolean needUpdate = false;

		int cWidth = primary.getElement().getOwnerPlot().getWidth();
		Rectangle2D bounds = getBounds(selected);

		// Moving every element by the same offset keeps their relative layout. For example, with a
		// plot width of 800 and bounds at x=100 with width 200, the offset is (800-200)/2 - 100 =
		// 200, so the box moves to x=300.
		double deltaX = (cWidth - bounds.getWidth()) / 2.0 - bounds.getX();

		List<ElementWrapper> targets = new ArrayList<ElementWrapper>();
		targets.addAll(selected);

		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();

		try {
			for (ElementWrapper element : targets) {
				// Both clones are taken for every target, including fixed ones, so the old and new
				// lists stay index-aligned with targets and undo can restore each original.
				oldElements.add(element.getElement().clone());

				BaseElement newElement = element.getElement().clone();
				if (!newElement.canNotMove()) {
					// A zero offset means the box is already centered, so needUpdate stays false
					// and null is returned.
					if (deltaX != 0) {
						newElement.moveX(newElement.getX() + deltaX);
						needUpdate = true;
					}
				}
				newElements.add(newElement);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		if (needUpdate) {
			return new CenterHorizontalCommand(targets, oldElements, newElements);
		}
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.arrange.center.horizontal"); //$NON-NLS-1$
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper primary) {
		// Embedded elements are refused as the primary.
		if (selected == null || selected.size() <= 0 || primary == null || primary.getElement().isEmbeddedElement()) {
			return false;
		}

		for (ElementWrapper wrapper : selected) {
			if (wrapper.getElement().canNotMove()) {
				return false;
			}
		}

		return true;
	}
}
