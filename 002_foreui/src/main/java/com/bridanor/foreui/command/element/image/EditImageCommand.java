/*
 * Edits an image's data in place as an undoable step. Redo copies the replacement's values into
 * the target, and undo copies back a snapshot of the target.
 */
package com.bridanor.foreui.command.element.image;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.ImageData;

public class EditImageCommand extends AbstractCommand {
	private ImageData target;
	private ImageData backup;
	private ImageData replacement;
	
	public EditImageCommand(ImageData target, ImageData replacement) {
		this.target = target;
		try {
			// The snapshot is taken here, at construction. So undo restores the target as it was
			// when the command was built, not as it stood before the latest redo.
			this.backup = target.clone();
		} catch (CloneNotSupportedException e) {
			log.error(e.getMessage(), e);
		}
		this.replacement = replacement;
	}

	@Override
	public String getName() {
		return messages.getString("command.imgdock.edit.image");
	}

	@Override
	public void redo() {
		target.loadFrom(replacement);
		if(isEnabled()) getManager().notifyChange(new CommandEvent(this));
	}

	@Override
	public void undo() {
		target.loadFrom(backup);
		if(isEnabled()) getManager().notifyChange(new CommandEvent(this));
	}

}
