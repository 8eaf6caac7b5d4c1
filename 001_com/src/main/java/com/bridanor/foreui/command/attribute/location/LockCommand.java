/*
 * Serves both as the lock toggle control, through its no-argument instance, and as the undoable
 * command that control creates. createCommand clones every selected element twice, sets the lock
 * flag on the second clone, and returns a LockCommand over those snapshots, or null when no
 * element changes. Redo and undo reuse the base swap and then add a TreeSpacer to the undo manager
 * when enabled.
 */
package com.bridanor.foreui.command.attribute.location;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.AttributeControl;

import java.util.ArrayList;
import java.util.List;

public class LockCommand extends ElementCommand implements AttributeControl {

	public LockCommand() {
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public LockCommand(final List<PlotItem> plot, final List<BaseElement> before, final List<BaseElement> after) {
		super(plot, before, after);
	}

	@Override
	public Command createCommand(final List<PlotItem> plots, final List<PlotItem> selectedPlots, final PlotItem plotItem,
			final Object value) {
		// value must be a Boolean; null would fail on unboxing.
		final boolean targetVal = (Boolean) value;

		boolean changed = false;
		final List<PlotItem> allElements = new ArrayList<PlotItem>();
		allElements.addAll(selectedPlots);
		final List<BaseElement> oldElements = new ArrayList<BaseElement>();
		final List<BaseElement> newElements = new ArrayList<BaseElement>();

		try {
			// Unchanged elements are still added to both lists, so they stay aligned with
			// allElements.
			for (final PlotItem item : selectedPlots) {
				oldElements.add(item.getElement().clone());
				final BaseElement newElement = item.getElement().clone();
				if (newElement.isLocked() != targetVal) {
					changed = true;
					newElement.setLocked(targetVal);
				}
				newElements.add(newElement);
			}
		} catch (final Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

		// For example, locking a selection that is already fully locked yields null, so no command
		// is recorded.
		if (!changed)
			return null;

		return new LockCommand(allElements, oldElements, newElements);
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.location"); //$NON-NLS-1$
	}

	@Override
	public Object getValue(final List<PlotItem> plots, final List<PlotItem> selectedPlots,
			final PlotItem primarySelectedPlot) {
		// With no primary selection, the control shows unlocked.
		if (primarySelectedPlot == null)
			return false;
		return primarySelectedPlot.getElementInfo().isLocked();
	}

	@Override
	public boolean isApplicable(final List<PlotItem> plots, final List<PlotItem> selectedPlots,
			final PlotItem primarySelectedPlot) {
		// Needs a non-empty selection and a primary item whose element is not an embedded element.
		return selectedPlots != null && selectedPlots.size() > 0 && primarySelectedPlot != null
				&& !primarySelectedPlot.getElement().isEmbeddedElement();
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.location.lock"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		super.redo();
		if (isEnabled()) {
			getUndoManager().accept(new TreeSpacer());
		}
	}

	@Override
	public void undo() {
		super.undo();
		if (isEnabled()) {
			getUndoManager().accept(new TreeSpacer());
		}
	}
}
