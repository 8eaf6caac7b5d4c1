/*
 * Undoable command that removes an image from an image dock panel together with its file in the
 * plot's resource folder. Redo renames the file to a backup name and removes the image; undo
 * renames the backup back and re-adds the image. Each fires a command event when enabled.
 */
package com.bridanor.foreui.command.image;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;

import java.io.File;
import java.util.List;

public class RemoveImageCommand extends AbstractCommand {

	private ImageDockPanel imageDockPanel;
	private ImageData imageData;
	/**
	 * Set by redo and null until redo has run; in that case undo only logs an error.
	 */
	private File backupFile;

	public RemoveImageCommand(final ImageDockPanel imageDockPanel, final ImageData imageData) {
		super();
		this.imageDockPanel = imageDockPanel;
		this.imageData = imageData;
	}

	@Override
	public void redo() {
		File file = new File(GlobalEnv.getPlotResourceFolderPath(imageDockPanel.getPlotEditor().getPlot()), imageData.getFile());
		// The file is only renamed, so undo can bring it back
		backupFile = new File(GlobalEnv.getPlotResourceFolderPath(imageDockPanel.getPlotEditor().getPlot()),
				"_DEL_" + System.currentTimeMillis() + "_" + imageData.getFile());
		// A failed rename is only logged; the image is still removed from the panel.
		if (!file.renameTo(backupFile))
			LOG.error("Can not rename to " + backupFile);
		imageDockPanel.removeImage(imageData);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		if (backupFile != null) {
			File file = new File(GlobalEnv.getPlotResourceFolderPath(imageDockPanel.getPlotEditor().getPlot()), imageData.getFile());
			if (!backupFile.renameTo(file)) {
				LOG.error("Can not rename to " + file);
			}
			imageDockPanel.addImage(imageData);
			if (isEnabled())
				getCommandManager().fireEvent(new CommandEvent(this));
		} else {
			LOG.error("No image file backup.");
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.imgdock.remove.image");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return null;
	}

}
