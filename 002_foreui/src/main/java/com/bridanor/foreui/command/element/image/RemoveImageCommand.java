/*
 * Removes an image from a dock while keeping its file. Redo renames the file in the plot's
 * resource folder to a backup name and drops the image data. Undo renames the file back and
 * re-adds the data. Undo needs an earlier redo to have set the backup file.
 */
package com.bridanor.foreui.command.element.image;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;

import java.io.File;

public class RemoveImageCommand extends AbstractCommand {
	private ImageDockPanel dock;
	private ImageData image;
	private File backupFile;
	
	public RemoveImageCommand(ImageDockPanel dock, ImageData image) {
		this.dock = dock;
		this.image = image;
	}

	@Override
	public void redo() {
		File f = new File(AppResources.getPlotResourceFolder(dock.getProject().getPlot()), image.getFile());
		// the file is only renamed, so undo can restore it
		backupFile = new File(AppResources.getPlotResourceFolder(dock.getProject().getPlot()), "_DEL_" + System.currentTimeMillis() + "_" + image.getFile());
		// The dock and listeners change only when the rename worked, so they stay in step with
		// what is on disk.
		if(f.renameTo(backupFile)) {
			dock.removeImageData(image);
			if(isEnabled()) getManager().notifyChange(new CommandEvent(this));
		} else {
			log.error("Can not rename to " + backupFile);
		}
	}

	@Override
	public void undo() {
		// A null backup means redo never ran, so there is no file to restore.
		if(backupFile != null) {
			File f = new File(AppResources.getPlotResourceFolder(dock.getProject().getPlot()), image.getFile());
			if(backupFile.renameTo(f)) {
				dock.addImageData(image);
				if(isEnabled()) getManager().notifyChange(new CommandEvent(this));
			} else {
				log.error("Can not rename to " + f);
			}
		} else {
			log.error("No image file backup.");
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.imgdock.remove.image");
	}
}
