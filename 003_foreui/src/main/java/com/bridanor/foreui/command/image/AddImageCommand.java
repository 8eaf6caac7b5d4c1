/*
 * Undoable command that adds an image to an image dock panel, keeping its content either in the
 * shared resource cache or as a file at the local path. Redo fetches the content from the source
 * URL before adding the image data, and undo drops the content and removes the image. Each fires a
 * command event when the command is enabled.
 */
package com.bridanor.foreui.command.image;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plotio.ResourceCache;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;

import java.io.File;
import java.net.URL;
import java.util.List;

public class AddImageCommand extends AbstractCommand {

	private ImageDockPanel imageDockPanel;

	private URL sourceUrl;

	private String localPath;

	private ImageData imageData;

	public AddImageCommand(final URL sourceUrl, final String localPath, final ImageDockPanel imageDockPanel,
			final ImageData imageData) {
		super();
		this.imageDockPanel = imageDockPanel;
		this.sourceUrl = sourceUrl;
		this.localPath = localPath;
		this.imageData = imageData;
	}

	@Override
	public void redo() {
		// The storage branch follows the plot's cache setting at the moment of the call.
		if (imageDockPanel.getPlotEditor().getPlot().useResourceCache()) {
			ResourceCache.getInstance().cacheImageFromUrl(localPath, sourceUrl);
			imageDockPanel.addImage(imageData);
			if (isEnabled())
				getCommandManager().fireEvent(new CommandEvent(this));
		} else {
			// Without the cache, the image is added only if saving the URL content to the local
			// path succeeds; otherwise nothing changes and no event fires.
			if (FileUtil.saveUrlToFile(sourceUrl, localPath)) {
				imageDockPanel.addImage(imageData);
				if (isEnabled())
					getCommandManager().fireEvent(new CommandEvent(this));
			}
		}
	}

	@Override
	public void undo() {
		if (imageDockPanel.getPlotEditor().getPlot().useResourceCache()) {
			ResourceCache.getInstance().removeResource(localPath);
			imageDockPanel.removeImage(imageData);
			if (isEnabled())
				getCommandManager().fireEvent(new CommandEvent(this));
		} else {
			final File file = new File(localPath);
			// As in redo, the image leaves the panel only if the file could be deleted.
			if (file.delete()) {
				imageDockPanel.removeImage(imageData);
				if (isEnabled())
					getCommandManager().fireEvent(new CommandEvent(this));
			}
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.imgdock.add.image");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return null;
	}

}
