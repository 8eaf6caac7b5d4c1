/*
 * Holds the undo and redo logic for the plot's int rumple weight. The old weight is read in the
 * constructor, so undo restores the value that was current when the command was made. When
 * enabled, each call records the command with the undo manager.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;

/**
 * DESCRIPTION:
 * 
 * Command class contains undo/redo implementation for rumple weight change.
 * 
 */
public class ChangeRumpleWeightCommand extends AbstractCommand {
	
	private Plot plot;
	private int newWeight;
	private int originalWeight;
	
	public ChangeRumpleWeightCommand(Plot plot, int newWeight) {
		this.plot = plot;
		this.newWeight = newWeight;
		// This is read before any change, so it stays fixed even if execute runs several times.
		this.originalWeight = plot.getRumpleWeight();
	}

	@Override
	public void execute() {
		plot.setRumpleWeight(newWeight);
		
		if (isEnabled()) {
			getUndoManager().add(new CommandHolder(this));			
		}
	}

	@Override
	public void undo() {
		plot.setRumpleWeight(originalWeight);

		if (isEnabled()) {
			getUndoManager().add(new CommandHolder(this));						
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.rumple.weight");
	}
}
