/*
 * Adds an image to a dock as an undoable step. Redo downloads the file from the URL to the local
 * path and registers the image data with the dock only if the download succeeds. Undo deletes that
 * file and unregisters the data only if the deletion succeeds.
 */
package com.bridanor.foreui.command.element.image;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;

import java.io.File;
import java.net.URL;

public class AddImageCommand extends AbstractCommand {
	private ImageDockPanel dock;
	private URL url;
	private String path;
	private ImageData image;
	
	public AddImageCommand(URL url, String path, ImageDockPanel dock, ImageData image) {
		this.dock = dock;
		this.url = url;
		this.path = path;
		this.image = image;
	}
	
	@Override
	public void redo() {
		if(FileUtil.downloadFile(url, path)){
			dock.addImageData(image);
			// The manager hears of the change only while this command is enabled.
			if(isEnabled()) getManager().notifyChange(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		if(new File(path).delete()) {
			dock.removeImageData(image);
			if(isEnabled()) getManager().notifyChange(new CommandEvent(this));
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.imgdock.add.image");
	}

}
