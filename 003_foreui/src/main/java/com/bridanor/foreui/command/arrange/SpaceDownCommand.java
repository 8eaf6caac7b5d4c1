/*
 * Builds an undoable command that spreads the selected elements vertically with equal gaps,
 * keeping the topmost one at the top of their combined bounds. The selection is sorted with byY,
 * and each movable element is then placed at a running y cursor that advances by its height plus
 * the shared gap. Old and new clones are recorded in sorted order and passed to a new instance, or
 * null is returned when nothing moves. isApplicable requires at least three selected elements,
 * none of them fixed.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpaceDownCommand extends AbstractArrange {
	/**
	 * Orders wrappers by ascending element y; equal y returns 0, and Collections.sort is stable,
	 * so ties keep their selection order.
	 */
	private static final Comparator<ElementWrapper> byY = new Comparator<ElementWrapper>() {
		@Override
		public int compare(ElementWrapper element0, ElementWrapper element1) {
			double y0 = element0.getElement().getY();
			double y1 = element1.getElement().getY();

			if (y0 > y1) {
				return 1;
			} else if (y0 == y1) {
				return 0;
			}

			return -1;
		}
	};

	public SpaceDownCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public SpaceDownCommand(List<ElementWrapper> elements, List<BaseElement> oEs, List<BaseElement> nEs) {
		super(elements, oEs, nEs);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper primary,
			Object value) {
		boolean needUpdate = false;

		// free vertical space inside the bounds, shared evenly between neighbouring elements
		Rectangle2D bounds = getBounds(selected);
		double space = bounds.getHeight();
		for (ElementWrapper element : selected) {
			space -= element.getBounds().getHeight();
		}
		// For example, bounds of height 300 holding elements of heights 50, 60 and 40 leave 150
		// free, which is split across two gaps of 75 each.
		space = space / (selected.size() - 1);

		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();

		List<ElementWrapper> sortedElements = new ArrayList<ElementWrapper>();
		sortedElements.addAll(selected);
		Collections.sort(sortedElements, byY);

		try {
			// The cursor starts at the top of the bounds, so the topmost element keeps its
			// position.
			double y = bounds.getY();
			for (ElementWrapper element : sortedElements) {
				oldElements.add(element.getElement().clone());

				BaseElement newElement = element.getElement().clone();
				if (!newElement.canNotMove()) {
					if (newElement.getY() != y) {
						newElement.moveY(y);
						needUpdate = true;
					}
					// Fixed elements do not advance the cursor. For example, the first element at
					// y=0 with height 50 puts the next one at 0+50+75 = 125.
					y += newElement.getHeight() + space;
				}
				newElements.add(newElement);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		if (needUpdate) {
			// sortedElements is passed instead of selected because the clone lists were built in
			// sorted order and must stay aligned with it.
			return new SpaceDownCommand(sortedElements, oldElements, newElements);
		}
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.arrange.space.down"); //$NON-NLS-1$
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper primary) {
		if (selected == null || selected.size() <= 2 || primary == null) {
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
