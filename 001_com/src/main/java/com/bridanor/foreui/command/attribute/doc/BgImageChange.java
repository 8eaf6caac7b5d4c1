/*
 * Swaps the plot's background image and its file name as one undoable step. The constructor
 * captures the plot's current pair, redo writes the new pair and undo writes the captured pair
 * back. Each direction records the command in the undo manager when isEnabled() is true.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.awt.Image;

public class BgImageChange extends AbstractCommand {

	private PlotEditPane plotArea;
	private String oldBgImageFileName;
	private Image oldBgImage;
	private String newBgImageFileName;
	private Image newBgImage;

	public BgImageChange(PlotEditPane plotArea, String newBgImageFileName,
	                     Image newBgImage) {
		this.plotArea = plotArea;
		Plot plot = plotArea.getPlot();

		// The old values are read once here, so they are the plot's values when the command was
		// built, not at the first redo.
		oldBgImageFileName = plot.getBgImageFileName();
		oldBgImage = plot.getCurrentBgImage();

		this.newBgImageFileName = newBgImageFileName;
		this.newBgImage = newBgImage;

	}

	@Override
	public void redo() {
		Plot plot = plotArea.getPlot();

		plot.setBgImageFileName(newBgImageFileName);
		plot.setBgImage(newBgImage);

		if (isEnabled()) getUndoManager().record(new CommandHolder(this));
	}

	@Override
	public void undo() {
		Plot plot = plotArea.getPlot();

		plot.setBgImageFileName(oldBgImageFileName);
		plot.setBgImage(oldBgImage);

		if (isEnabled()) getUndoManager().record(new CommandHolder(this));
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.bgimage");
	}
}
