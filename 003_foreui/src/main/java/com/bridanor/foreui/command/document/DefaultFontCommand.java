/*
 * Undoable change of the plot's default font name. The previous name is captured in redo rather
 * than in the constructor, and undo writes it back.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

/**
 * Default font name for all text elements
 *
 */
public class DefaultFontCommand extends AbstractCommand {
	// the plot area being edited
	private PlotArea plotArea;
	
	private String oldFontName, newFontName;
	
	public DefaultFontCommand(PlotArea plotArea, String newFontName) {
		this.plotArea = plotArea;
		this.newFontName = newFontName;
	}
	
	@Override
	public void redo() {
		// Read again on every redo, so after an undo and a redo the saved name is still the one
		// that was current just before this change.
		oldFontName = plotArea.getPlot().getDefaultFontName();
		plotArea.getPlot().setDefaultFontName(newFontName);
		
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		// Until redo has run, oldFontName is still null.
		plotArea.getPlot().setDefaultFontName(oldFontName);
		
		if (this.isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.default.font");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return null;
	}
}
