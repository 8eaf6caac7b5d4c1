/*
 * Changes the plot's default font name as an undoable command. Redo saves the current name before
 * setting the new one, and undo puts the saved name back, each recording itself when enabled.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

public class DefaultFontChange extends AbstractCommand {

	private PlotEditPane plotArea;
	private String fontName;
	private String oldFontName;

	public DefaultFontChange(PlotEditPane plotArea, String fontName) {
		this.plotArea = plotArea;
		this.fontName = fontName;
	}

	@Override
	public void redo() {
		// This is captured on each redo, not in the constructor, so undo needs a prior redo to
		// have a name to restore.
		oldFontName = plotArea.getPlot().getDefaultFontName();
		plotArea.getPlot().setDefaultFontName(fontName);

		if (isEnabled()) getUndoManager().record(new CommandHolder(this));
	}

	@Override
	public void undo() {
		plotArea.getPlot().setDefaultFontName(oldFontName);

		if (isEnabled()) getUndoManager().record(new CommandHolder(this));
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.default.font");
	}

}
