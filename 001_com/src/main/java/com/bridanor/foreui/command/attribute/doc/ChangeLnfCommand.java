/*
 * Switches the plot's look-and-feel name, and restores the old name on undo. After each change it
 * refreshes the element under the mouse in the main frame's edit pane, if there is a pane and a
 * hovered element. When enabled, it records a TreeMarker, the command and a TreeSpacer with the
 * undo manager.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeMarker;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

/**
 * DESCRIPTION:
 * 
 * Command for changing the plot graphical look-and-feel.
 * 
 */
public class ChangeLnfCommand extends AbstractCommand {

	private Plot plot;
	private String newLnfName;
	private String originalLnfName;
	
	public ChangeLnfCommand(Plot plot, String newLnfName) {
		this.plot = plot;
		this.newLnfName = newLnfName;
		// The original name is taken at construction, so undo returns to the value present when
		// the command was built, even if execute runs later.
		this.originalLnfName = plot.getLnfName();
	}

	@Override
	public void execute() {
		plot.setLnfName(newLnfName);
		// The pane is fetched from the global main frame on each call; a null pane or no hovered
		// item skips the refresh.
		PlotEditPane p = MainApp.mainFrame.getPlotEditPane();
		if (p != null) {
			PlotItem i = p.getHoveredElement();
			if (i != null) {
				// Only the hovered item is refreshed here; this command does not touch other
				// items.
				i.refreshLook();
			}
		}
		if (isEnabled()) {
			getUndoManager().add(new TreeMarker());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
		}
	}

	@Override
	public void undo() {
		plot.setLnfName(originalLnfName);
		PlotEditPane p = MainApp.mainFrame.getPlotEditPane();
		if (p != null) {
			PlotItem i = p.getHoveredElement();
			if (i != null) {
				i.refreshLook();
			}
		}
		if (isEnabled()) {
			getUndoManager().add(new TreeMarker());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.change.lnf");
	}

}
