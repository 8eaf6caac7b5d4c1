/*
 * Undoable command that turns a plot's rumple flag off on redo and, on undo, puts back the flag
 * value read when the command was built. After each change it fires a command event, but only
 * while the command is enabled.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;

import java.util.List;

public class DisableRumpleCommand extends AbstractCommand {

	private Plot plot;
	/**
	 * This is read once in the constructor, so undo restores the value from before construction,
	 * not the value at redo time.
	 */
	private boolean wasRumpled;

	public DisableRumpleCommand(Plot plot) {
		this.plot = plot;
		wasRumpled = plot.isRumple();
	}

	@Override
	public void redo() {
		plot.setRumple(false);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}

	}

	@Override
	public void undo() {
		plot.setRumple(wasRumpled);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}

	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.rumple.disable");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}

}
