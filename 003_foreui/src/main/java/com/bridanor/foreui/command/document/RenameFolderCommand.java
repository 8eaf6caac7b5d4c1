/*
 * Undoable rename of a folder. The old name is taken when the command is built, redo applies the
 * new name and undo the old one. When enabled, each fires a ResourcesChangedEvent followed by a
 * CommandEvent.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Folder;

import java.util.List;

/**
 * Command to rename a folder
 */
public class RenameFolderCommand extends AbstractCommand {

	// the folder being renamed
	private Folder folder;
	private String oldName, newName;
	
	public RenameFolderCommand(Folder folder, String newName) {
		this.folder = folder;
		this.newName = newName;
		// Captured at construction, so the command must be created before the folder is renamed.
		oldName = folder.getFolderName();
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.rename.folder");
	}

	@Override
	public void redo() {
		folder.setFolderName(newName);
		
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		folder.setFolderName(oldName);
		
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Returns the inherited list; nothing in this class fills it.
		return affectedElements;
	}
}
