/*
 * Undoable change of the plot's default font size, working like the font-name command: redo saves
 * the current size before setting the new one, and undo restores the saved size.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

/**
 * Default font size for all text elements
 *
 */
public class DefaultFontSizeCommand extends AbstractCommand {
	// the plot area being edited
	private PlotArea plotArea;
	
	private float oldFontSize, newFontSize;
	
	public DefaultFontSizeCommand(PlotArea plotArea, float newFontSize) {
		this.plotArea = plotArea;
		this.newFontSize = newFontSize;
	}
	
	@Override
	public void redo() {
		// Saved here rather than in the constructor, so until redo runs oldFontSize holds the
		// float default of 0.
		oldFontSize = plotArea.getPlot().getDefaultFontSize();
		plotArea.getPlot().setDefaultFontSize(newFontSize);
		
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		plotArea.getPlot().setDefaultFontSize(oldFontSize);
		
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.default.text.size");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// No element list is reported, so callers must accept null.
		return null;
	}
}
