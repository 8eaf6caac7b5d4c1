/*
 * The constructor reads the three current values from the plot that the PlotArea holds. redo
 * writes the three new values and undo writes the three old ones. Each step fetches the plot again
 * from the PlotArea and fires a CommandEvent only when enabled.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

/**
 * Undoable change of the plot's background tiling flag and its horizontal and vertical alignment,
 * applied together as one step.
 */
public class BgImageTileCommand extends AbstractCommand {

	/**
	 * This is the source of the Plot; each step calls getPlot() again instead of keeping a Plot
	 * reference.
	 */
	private PlotArea plotArea;
	private int oldTileBgImage, newTileBgImage;
	private int oldAlignHorizontal, newAlignHorizontal;
	private int oldAlignVertical, newAlignVertical;

	public BgImageTileCommand(PlotArea plotArea, int newTileBgImage,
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

		// All three values are written in the same order in redo and undo, so the plot never holds
		// a mix of old and new values once either step returns.
		plot.setTileBgImage(newTileBgImage);
		plot.setAlignHorizontal(newAlignHorizontal);
		plot.setAlignVertical(newAlignVertical);

		// The plot changes either way; the change is announced only while isEnabled() is true.
		if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		Plot plot = plotArea.getPlot();

		plot.setTileBgImage(oldTileBgImage);
		plot.setAlignHorizontal(oldAlignHorizontal);
		plot.setAlignVertical(oldAlignVertical);

		if (isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.bgimage.placement");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Returns the inherited affectedElements field unchanged; nothing in this class fills it.
		return affectedElements;
	}
}
