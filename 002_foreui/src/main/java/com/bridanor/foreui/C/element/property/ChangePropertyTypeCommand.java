/*
 * Undoable change of a custom property's integer type code. The type held at construction becomes
 * the undo value. execute applies the new type and undo reapplies the old one, each followed by a
 * CommandEvent when the command is enabled.
 */
package com.bridanor.foreui.C.element.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

/**
 * Changes the type of a custom property
 */
public class ChangePropertyTypeCommand extends AbstractCommand{
	private CustomProperty property;
	
	private int oldType;
	
	private int newType;
	
	public ChangePropertyTypeCommand (CustomProperty property, int type) {
		this.property = property;
		// Read once here, so the command must be created before anything else changes the type if
		// undo is to restore it.
		this.oldType = property.getType();
		this.newType = type;
	}

	public String getName() {
		return Messages.getString("command.property.change.type");
	}

	public void execute() {
		this.property.setType(this.newType);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

	public void undo() {
		this.property.setType(this.oldType);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

}
