/*
 * Renames a sitemap folder, saving its old name at construction so undo can restore it. When
 * enabled, each direction records a TreeEmpty and the command with the undo manager.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.sitemap.Folder;

public class RenameFolderCommand extends AbstractCommand {

	private Folder folder;
	/**
	 * This is read once in the constructor, so renaming the folder elsewhere before execute does
	 * not update it.
	 */
	private String originalName;
	private String newName;
	
	public RenameFolderCommand(Folder folder, String newName) {
		this.folder = folder;
		this.newName = newName;
		this.originalName = folder.getFolderName();
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.rename.folder");
	}

	@Override
	public void execute() {
		folder.setFolderName(newName);
		
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		folder.setFolderName(originalName);
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

}
