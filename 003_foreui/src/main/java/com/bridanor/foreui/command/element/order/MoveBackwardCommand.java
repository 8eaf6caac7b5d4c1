/*
 * Moves the selected plot-area wrappers one step down in the stacking list and puts the earlier
 * list back on undo. The constructor snapshots the full wrapper order and collects the selected
 * wrappers in list order. Redo shifts each of them one index toward the front, and undo restores
 * the snapshot. Both then rerun the plot area's element tasks and fire command and refresh events
 * when enabled.
 */
package com.bridanor.foreui.command.element.order;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.List;

public class MoveBackwardCommand extends AbstractCommand implements CommandTag {

	private PlotArea plotArea;

	private List<ElementWrapper> candidates;

	private List<ElementWrapper> originalOrder;

	public MoveBackwardCommand(PlotArea plotArea) {
		this.plotArea = plotArea;

		// Copy taken at construction. Redo reads indices from it and undo restores it, so undo
		// also reverts any later change to the live list.
		originalOrder = new ArrayList<>(plotArea.getElementWrappers());

		// selected wrappers, in stacking order
		candidates = new ArrayList<>();
		for (ElementWrapper selectedWrapper : plotArea.getElementWrappers())
			for (ElementWrapper other : plotArea.getSelectedWrappers())
				if (other.equals(selectedWrapper))
					candidates.add(other);
	}

	public boolean canMoveBackward() {
		for (ElementWrapper selectedWrapper : candidates) {
			// Only the first candidate, the lowest selected wrapper, decides the result. It
			// returns true when that wrapper is not already at index 0.
			if (originalOrder.indexOf(selectedWrapper) > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public void redo() {
		List<ElementWrapper> allWrappers = plotArea.getElementWrappers();
		for (ElementWrapper wrapper : candidates) {
			int idx = originalOrder.indexOf(wrapper);
			// Indices come from the snapshot, not the live list. Candidates run lowest first, so
			// wrappers at 2 and 3 move to 1 and then 2. Once one candidate sits at 0, the rest
			// stay put.
			if (idx <= 0)
				break;

			allWrappers.remove(idx);
			allWrappers.add(idx - 1, wrapper);
		}
		plotArea.runTasksOnElements();

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		List<ElementWrapper> allWrappers = plotArea.getElementWrappers();
		allWrappers.clear();
		allWrappers.addAll(originalOrder);
		plotArea.runTasksOnElements();

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.order.move.backward"); //$NON-NLS-1$
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Returns the inherited list unchanged.
		return affectedElements;
	}

}
