/*
 * Sets the leftmost X of the selection to a requested value by moving every movable selected
 * element by the same offset, so their relative layout is kept. The requested value is first
 * clamped to the embedding container's bounds, if the edit pane reports one. The command holds
 * clones of each element before and after the move for the base undo and redo.
 */
package com.bridanor.foreui.command.attribute.location;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.AttributeControl;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class MoveXCommand extends ElementCommand implements AttributeControl {

	public MoveXCommand() {
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public MoveXCommand(final List<PlotItem> plot, final List<BaseElement> before, final List<BaseElement> after) {
		super(plot, before, after);
	}

	@Override
	public Command createCommand(final List<PlotItem> plots, final List<PlotItem> selectedPlots, final PlotItem plotItem,
			final Object value) {
		int targetVal = (Integer) value;
		final int minX = minX(selectedPlots);
		// Asking for the current leftmost X yields no command; this check runs before any
		// clamping.
		if (minX == targetVal) {
			return null;
		}

		final PlotEditPane pane = plotItem.getPlotEditPane();
		if (pane != null) {
			// limitation of embedded container
			final Rectangle bounds = pane.getSelectionBounds();
			final Rectangle embeddableBounds = new Rectangle();
			final ContainerElement container = pane.findEmbeddingContainer(embeddableBounds);
			if (container != null) {
				if (!container.canExpandEmbeddableBounds()) {
					// Keeps the selection's right edge inside the container unless it can expand.
					// With minX 100, bounds x 100 width 50, and container x 80 width 100, the
					// slack is 80+100-100-50 = 30, so a target of 150 becomes 130.
					if (targetVal - minX > embeddableBounds.x + embeddableBounds.width - bounds.x - bounds.width) {
						targetVal = minX + embeddableBounds.x + embeddableBounds.width - bounds.x - bounds.width;
					}
				}
				// The left edge is kept inside even for expandable containers. In the same example
				// the offset cannot go below 80-100 = -20, so a target of 60 becomes 80.
				if (targetVal - minX < embeddableBounds.x - bounds.x) {
					targetVal = minX + embeddableBounds.x - bounds.x;
				}
			}
		}

		boolean changed = false;
		final List<PlotItem> allElements = new ArrayList<PlotItem>();
		allElements.addAll(selectedPlots);
		final List<BaseElement> oldElements = new ArrayList<BaseElement>();
		final List<BaseElement> newElements = new ArrayList<BaseElement>();

		try {
			for (final PlotItem item : selectedPlots) {
				oldElements.add(item.getElement().clone());
				final BaseElement newElement = item.getElement().clone();
				// Elements that cannot move are copied unchanged but kept in both lists.
				if (!newElement.canNotMove()) {
					newElement.moveX(newElement.getX() + targetVal - minX);
					changed = true;
				}
				newElements.add(newElement);
			}
		} catch (final Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

		if (!changed)
			return null;

		return new MoveXCommand(allElements, oldElements, newElements);
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.location"); //$NON-NLS-1$
	}

	@Override
	public Object getValue(final List<PlotItem> plots, final List<PlotItem> selectedPlots,
			final PlotItem primarySelectedPlot) {
		return minX(selectedPlots);
	}

	private int minX(final List<PlotItem> plots) {
		if (plots == null || plots.size() == 0)
			return 0;
		// Starts at 50000, so that value comes back if every X is at least that; an empty or null
		// list gives 0.
		int min = 50000;
		for (final PlotItem plotItem : plots) {
			if (plotItem.getX() < min)
				min = plotItem.getX();
		}
		return min;
	}

	@Override
	public boolean isApplicable(final List<PlotItem> plots, final List<PlotItem> selectedPlots,
			final PlotItem primarySelectedPlot) {
		return selectedPlots != null && selectedPlots.size() > 0 && primarySelectedPlot != null;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.location.x"); //$NON-NLS-1$
	}

}
