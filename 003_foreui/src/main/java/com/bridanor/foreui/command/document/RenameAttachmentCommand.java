/*
 * Redo and undo share one rename helper with the names swapped. Each direction moves the file
 * inside the plot's attachment folder and then updates the attachment's stored name.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Attachment;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;

import java.io.File;
import java.util.List;

/**
 * Renames an attachment and its file in the plot's attachment folder; undo renames both back.
 */
public class RenameAttachmentCommand extends AbstractCommand {

	private Plot plot;
	private Attachment attachment;
	private String oldName, newName;

	public RenameAttachmentCommand(Plot plot, Attachment attachment, String newName) {
		this.plot = plot;
		this.attachment = attachment;
		this.newName = newName;
		// The old name is read at construction, so undo returns to the name the attachment had
		// when the command was built.
		oldName = attachment.getAttachmentName();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.rename.attachment");
	}

	@Override
	public void redo() {
		rename(oldName, newName);
	}

	@Override
	public void undo() {
		rename(newName, oldName);
	}

	private void rename(String from, String to) {
		String folder = GlobalEnv.getPlotAttachmentFolderPath(plot);
		// Both files resolve in the same folder, so only the name changes, not the directory.
		new File(folder, from).renameTo(new File(folder, to));
		attachment.setAttachmentName(to);

		// Events are fired only when the command is enabled; the file step and the name change run
		// either way.
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}
}
