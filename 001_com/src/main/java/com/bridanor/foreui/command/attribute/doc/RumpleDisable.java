/*
 * Turns rumple off on the plot as an undoable command. The constructor saves the plot's rumple
 * flag, redo sets it to false and undo writes the saved flag back, recording the command each time
 * when isEnabled() is true.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.event.CommandHolder;

public class RumpleDisable extends AbstractCommand {
	private Plot plot;
	private boolean oldRumple;

	public RumpleDisable(Plot plot) {
		this.plot = plot;

		oldRumple = plot.isRumple();
	}

	@Override
	public void redo() {
		plot.setRumple(false);

		if (isEnabled()) getUndoManager().record(new CommandHolder(this));
	}

	@Override
	public void undo() {
		plot.setRumple(oldRumple);

		if (isEnabled()) getUndoManager().record(new CommandHolder(this));
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.rumple.disable");
	}
}
