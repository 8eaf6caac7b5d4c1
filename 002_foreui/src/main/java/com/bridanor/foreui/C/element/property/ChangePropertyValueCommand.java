/*
 * Undoable change of a custom property's string value. The current value is recorded when the
 * command is built. execute sets the new value and undo sets the recorded one, each firing a
 * CommandEvent when enabled.
 */
package com.bridanor.foreui.C.element.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

public class ChangePropertyValueCommand extends AbstractCommand {
	private CustomProperty property;
	
	private String oldValue;
	
	private String newValue;
	
	public ChangePropertyValueCommand (CustomProperty property, String value) {
		this.property = property;
		// The undo value is the one read at construction.
		this.oldValue = property.getValue();
		this.newValue = value;
	}

	public String getName() {
		return Messages.getString("command.property.change.value");
	}

	public void execute() {
		this.property.setValue(this.newValue);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

	public void undo() {
		this.property.setValue(this.oldValue);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

}
