package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

/**
 * Undoable change of the plot's background tiling flag and its horizontal and vertical alignment,
 * applied together as one step.
 */
public class BgImagePlacement extends AbstractCommand {

	private PlotEditPane plotArea;
	private int oldTileBgImage, newTileBgImage;
	private int oldAlignHorizontal, newAlignHorizontal;
	private int oldAlignVertical, newAlignVertical;

	public BgImagePlacement(PlotEditPane plotArea, int newTileBgImage,
	                        int newAlignHorizontal, int newAlignVertical) {

		this.plotArea = plotArea;
		Plot plot = plotArea.getPlot();

		// The old values are captured when the command is built, so undo restores that state and
		// not whatever held before the latest redo.
		oldTileBgImage = plot.getTileBgImage();
		oldAlignHorizontal = plot.getAlignHorizontal();
		oldAlignVertical = plot.getAlignVertical();

		this.newTileBgImage = newTileBgImage;
		this.newAlignHorizontal = newAlignHorizontal;
		this.newAlignVertical = newAlignVertical;

	}

	@Override
	public void redo() {
		Plot plot = plotArea.getPlot();

		plot.setTileBgImage(newTileBgImage);
		plot.setAlignHorizontal(newAlignHorizontal);
		plot.setAlignVertical(newAlignVertical);

		// The plot changes either way; the undo manager records it only while isEnabled() is true.
		if (isEnabled()) getUndoManager().record(new CommandHolder(this));
	}

	@Override
	public void undo() {
		Plot plot = plotArea.getPlot();

		plot.setTileBgImage(oldTileBgImage);
		plot.setAlignHorizontal(oldAlignHorizontal);
		plot.setAlignVertical(oldAlignVertical);

		if (isEnabled()) getUndoManager().record(new CommandHolder(this));
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.bgimage.placement");
	}
}
