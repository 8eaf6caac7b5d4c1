/*
 * Adds a new folder under a sitemap node, and removes it again on undo. The constructor builds the
 * folder once, so execute, undo and any repeated execute all act on the same Folder instance. When
 * the command is enabled, each step pushes a sequence of holders to the undo manager. On execute
 * the sequence ends with a FolderHolder for the new folder; on undo it ends with one for the
 * parent folder.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.FolderHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.Root;

/**
 * DESCRIPTION:
 * 
 * Command for adding folder to sitemap.
 * 
 */
public class AddFolderCommand extends AbstractCommand {

	private Node parentNode;
	private Folder folder;
	
	public AddFolderCommand(Node parentNode) {
		// The cast assumes that the top node from getRootParentNode is a Root; any other type
		// throws ClassCastException here.
		Root r = (Root)parentNode.getRootParentNode();

		this.parentNode = parentNode;
		this.folder = new Folder();
		// The default name is the prefix text plus the root's folder count at construction time,
		// e.g. prefix + 3 when the root reports three folders.
		this.folder.setFolderName(Messages.getString("command.doc.add.folder.prefix") +
				r.getFolderCount());
	}

	@Override
	public void execute() {
		parentNode.addChild(folder);
		
		// Holders are pushed only while the command is enabled; the tree change above happens
		// either way.
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new FolderHolder(folder));
		}
	}

	@Override
	public void undo() {
		parentNode.removeChild(folder);
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
			
			// A FolderHolder is added only when the parent is itself a Folder; a Root or any other
			// Node parent gets none.
			if (parentNode instanceof Folder) {
				getUndoManager().add(new FolderHolder((Folder)parentNode));
			}
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.add.folder");
	}

}
