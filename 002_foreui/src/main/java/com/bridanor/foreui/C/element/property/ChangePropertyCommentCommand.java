/*
 * Undoable change of a custom property's comment. The constructor records the property's current
 * comment as the undo value. execute writes the new comment and undo writes the recorded one back,
 * and each notifies the manager with a CommandEvent when enabled.
 */
package com.bridanor.foreui.C.element.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

public class ChangePropertyCommentCommand extends AbstractCommand {
	private CustomProperty property;
	
	private String oldComment;
	
	private String newComment;
	
	public ChangePropertyCommentCommand (CustomProperty property, String comment) {
		this.property = property;
		// Captured at construction, not at execute time, so undo restores whatever comment the
		// property had when the command was created.
		this.oldComment = property.getComment();
		this.newComment = comment;
	}

	public String getName() {
		return Messages.getString("command.property.change.comment");
	}

	public void execute() {
		this.property.setComment(this.newComment);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

	public void undo() {
		this.property.setComment(this.oldComment);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

}
