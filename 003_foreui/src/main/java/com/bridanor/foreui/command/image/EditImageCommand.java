/*
 * Undoable command that edits image data in place. It snapshots the current state by cloning it at
 * construction. Redo copies the new image's state into the live object, and undo copies the
 * snapshot back, each firing a command event when enabled.
 */
package com.bridanor.foreui.command.image;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;

import java.util.List;

public class EditImageCommand extends AbstractCommand {

	private ImageData originalImage;
	private ImageData newImage;
	private ImageData imageData;

	public EditImageCommand(final ImageData imageData, final ImageData newImage) {
		super();
		this.imageData = imageData;
		try {
			// The clone must be taken here, before any redo, so that it holds the state undo
			// restores.
			this.originalImage = imageData.clone();
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
		this.newImage = newImage;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.imgdock.edit.image");
	}

	@Override
	public void redo() {
		imageData.loadFrom(newImage);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		imageData.loadFrom(originalImage);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return null;
	}

}
