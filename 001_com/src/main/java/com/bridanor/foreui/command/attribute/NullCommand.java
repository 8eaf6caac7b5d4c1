/*
 * Stands in as an attribute control and command that never acts: it is never applicable, reports
 * no value, gives an empty category and description, is not undoable, has no undo manager, and its
 * undo and redo do nothing.
 */
package com.bridanor.foreui.command.attribute;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.AttributeControl;

import java.util.List;

/**
 * This is a no-op attribute tool button
 */
public class NullCommand implements AttributeControl {

	@Override
	public String getCategory() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public Object getValue(final List<PlotItem> plots, final List<PlotItem> selectedPlots,
			final PlotItem primarySelectedPlot) {
		return null;
	}

	@Override
	public boolean isApplicable(final List<PlotItem> plots, final List<PlotItem> selectedPlots,
			final PlotItem primarySelectedPlot) {
		return false;
	}

	@Override
	public Command createCommand(final List<PlotItem> plots, final List<PlotItem> selectedPlots,
			final PlotItem primarySelectedPlot, final Object value) {
		// Returns a fresh NullCommand rather than null, so callers always get a command whose redo
		// and undo do nothing.
		return new NullCommand();
	}

	@Override
	public boolean isUndoable() {
		return false;
	}

	@Override
	public UndoManager getUndoManager() {
		return null;
	}

	@Override
	public void redo() {
		// no-op
	}

	/**
	 * The manager is discarded, so getUndoManager stays null after this call.
	 */
	@Override
	public void setUndoManager(final UndoManager manager) {
		// empty
	}

	@Override
	public void undo() {
		// no-op
	}
}
