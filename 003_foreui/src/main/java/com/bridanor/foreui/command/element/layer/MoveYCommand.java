/*
 * Moves the selected elements vertically so the selection's top lands at a requested y, as an
 * undoable snapshot command. A template built with empty lists implements OptionSource: getValue
 * reports the current top, and createCommand turns a new top into a command. createCommand clamps
 * the top to the embedding container and clones each element before and after the shift. It
 * returns null when the top is unchanged or no element can move, so callers get a command only
 * when something moves.
 */
package com.bridanor.foreui.command.element.layer;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class MoveYCommand extends AbstractElementCommand implements OptionSource {
	public MoveYCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public MoveYCommand(List<ElementWrapper> sources, List<BaseElement> originals, List<BaseElement> targets) {
		super(sources, originals, targets);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allSourceElements, List<ElementWrapper> sourceElements, ElementWrapper currentElementWrapper,
			Object value) {
		// The value must be an Integer. A null or any other type fails here.
		int newTop = (int) value;
		// newTop is the new top of the selection, and every movable element shifts by
		// newTop - minY. With minY 40 and newTop 100, each element moves down 60.
		int minY = minY(sourceElements);
		if (minY == newTop) {
			return null;
		} else {
			// The plot area comes from the current wrapper, so currentElementWrapper must not be
			// null; isApplicable checks for this.
			PlotArea plotArea = currentElementWrapper.getPlotArea();
			if (plotArea != null) {
				Rectangle bounds = plotArea.getSelectionBounds(false);
				Rectangle containerBounds = new Rectangle();
				// If no container is found, or plotArea is null, newTop is kept as requested.
				ContainerElement container = plotArea.findEmbeddedContainer(containerBounds);
				// keep the moved elements within the embedding container
				if (container != null) {
					if (!container.canExpandEmbeddableBounds()) {
						// The downward shift is capped so the selection's bottom stays inside
						// containerBounds. With containerBounds at y 0, height 500 and bounds at
						// y 40, height 100, the largest shift is 360.
						if (newTop - minY > containerBounds.y + containerBounds.height - bounds.y - bounds.height) {
							newTop = minY + containerBounds.y + containerBounds.height - bounds.y - bounds.height;
						}
					}
					// The upward shift is limited so the selection's top never rises above
					// containerBounds.y, even when the container can expand.
					if (newTop - minY < containerBounds.y - bounds.y) {
						newTop = minY + containerBounds.y - bounds.y;
					}
				}
			}
		}

		boolean isChanged = false;
		List<ElementWrapper> sources = new ArrayList<>();
		// The selection is copied so the command keeps the wrappers it was built with.
		sources.addAll(sourceElements);
		List<BaseElement> originals = new ArrayList<>();
		List<BaseElement> targets = new ArrayList<>();

		try {
			for (ElementWrapper source : sourceElements) {
				// Two separate clones are made for each element; only the target is shifted, and
				// the original snapshot stays as it was.
				originals.add(source.getElement().clone());
				BaseElement target = source.getElement().clone();
				// Unmovable elements are still added unchanged, so targets stay index-aligned with
				// originals and sources.
				if (!target.canNotMove()) {
					target.moveY(target.getY() + newTop - minY);
					isChanged = true;
				}
				targets.add(target);
			}
		} catch (Exception e) {
			// A failed clone stops the loop; elements cloned before it stay in the lists.
			LOG.error(e.getMessage(), e);
		}

		if (!isChanged) {
			return null;
		}
		// Built only when at least one element moved.
		return new MoveYCommand(sources, originals, targets);
	}

	@Override
	public String getCategory() {
		return "layer";
	}

	@Override
	public Object getValue(List<ElementWrapper> allSourceElements, List<ElementWrapper> sourceElements, ElementWrapper currentElementWrapper) {
		// Reports the current top of the selection as the option's value.
		return minY(sourceElements);
	}

	private int minY(List<ElementWrapper> sourceElements) {
		if (sourceElements == null || sourceElements.size() == 0) {
			// An empty or null selection reports 0.
			return 0;
		}
		// 50000 is the starting bound, so an element with y at or above it never lowers the
		// result.
		int minY = 50000;
		for (ElementWrapper w : sourceElements) {
			if (w.getY() < minY) {
				minY = w.getY();
			}
		}
		return minY;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allSourceElements, List<ElementWrapper> sourceElements, ElementWrapper currentElementWrapper) {
		// Both a selection and a current wrapper are needed, matching what createCommand
		// dereferences.
		if (sourceElements != null && sourceElements.size() > 0 && currentElementWrapper != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.location.y");
	}
}
