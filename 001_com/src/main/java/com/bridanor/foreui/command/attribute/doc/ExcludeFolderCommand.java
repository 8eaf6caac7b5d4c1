/*
 * Sets whether a sitemap folder is excluded from output, and stores the previous flag at
 * construction so undo can put it back. When enabled, execute and undo each push a TreeEmpty and
 * the command to the undo manager.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.sitemap.Folder;

public class ExcludeFolderCommand extends AbstractCommand {
	
	private Folder folder;
	private boolean originalExcluded;
	/**
	 * This is the requested flag; if it equals the original flag, execute leaves the folder
	 * unchanged.
	 */
	private boolean newExcluded;

	public ExcludeFolderCommand(Folder folder, boolean excluded) {
		this.folder = folder;
		this.originalExcluded = folder.isExcluded();
		this.newExcluded = excluded;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.exclude.folder");
	}

	@Override
	public void execute() {
		folder.setExcludedFromOutput(newExcluded);

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		folder.setExcludedFromOutput(originalExcluded);
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

}
