/*
 * Undoable change of a plot's background image together with its file name. The constructor saves
 * the plot's current name and image as the old state. Redo writes the new pair, undo writes the
 * saved pair back, and each notifies the command manager only while the command is enabled.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Image;
import java.util.List;

/**
 * Change the background image of a document
 *
 */
public class BackgroundImageCommand extends AbstractCommand {
	// the plot area being edited
	private PlotArea plotArea;
	
	// the old/new image file names
	private String oldBgImageFileName, newBgImageFileName;
	
	// the old/new background image
	private Image oldBgImage, newBgImage;
	
	public BackgroundImageCommand(PlotArea plotArea, String newBgImageFileName, Image newBgImage) {
		this.plotArea = plotArea;
		
		// remember the old state
		Plot plot = plotArea.getPlot();
		// The old state is read here, at construction, so the command must be built before the
		// plot is changed.
		oldBgImageFileName = plot.getBgImageFileName();
		oldBgImage = plot.getCurrentBgImage();
		
		this.newBgImageFileName = newBgImageFileName;
		this.newBgImage = newBgImage;
	}
	
	@Override
	public void redo() {
		Plot plot = plotArea.getPlot();
		
		// set the new image
		plot.setBgImageFileName(newBgImageFileName);
		plot.setBgImage(newBgImage);
		
		// A disabled command still changes the plot but fires no CommandEvent.
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Plot plot = plotArea.getPlot();
		plot.setBgImageFileName(oldBgImageFileName);
		plot.setBgImage(oldBgImage);
		
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.bgimage");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}
}
