/*
 * Sets the plot's background color and the edit pane's own component background together, and puts
 * the earlier color back on both on undo. When enabled, each step records the command in a
 * CommandHolder.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.awt.Color;

/**
 * DESCRIPTION:
 * 
 * Command for plot background color change.
 * 
 */
public class ChangeBgColorCommand extends AbstractCommand {

	private PlotEditPane plotArea;
	/**
	 * This is filled in execute, not in the constructor, so it holds the color present just before
	 * the change.
	 */
	private Color originalColor;
	private Color newColor;
	
	public ChangeBgColorCommand(PlotEditPane plotArea, Color newColor) {
		this.plotArea = plotArea;
		this.newColor = newColor;
	}

	@Override
	public void execute() {
		// This is read before being overwritten; a repeated execute captures whatever color is
		// current at that moment.
		originalColor = plotArea.getPlot().getBgColor();
		plotArea.getPlot().setBgColor(newColor);
		plotArea.setBackground(newColor);
		if (isEnabled()) {
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		plotArea.getPlot().setBgColor(originalColor);
		plotArea.setBackground(originalColor);
		if (isEnabled()) {
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.bgcolor");
	}

}
