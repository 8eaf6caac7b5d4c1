/*
 * Renames the page at a given index by replacing its entry in the plot's page name list, and
 * restores the earlier name on undo. After each change, the main frame's canvas is refreshed for
 * the edit pane. When enabled, both directions record a TreeEmpty and the command.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

/**
 * DESCRIPTION:
 * 
 * Command for renaming the page.
 * 
 */
public class RenamePageCommand extends AbstractCommand implements ToolMarker {

	private PlotEditPane plotArea;
	/**
	 * This is an index into the page name list; it must still match the same page whenever execute
	 * or undo runs.
	 */
	private int pageIndex;
	private String originalName;
	private String newName;
	
	public RenamePageCommand(PlotEditPane plotArea, int pageIndex, String newName) {
		this.plotArea = plotArea;
		this.pageIndex = pageIndex;
		this.newName = newName;
		// List elements are cast to String; a list with no entry at pageIndex throws here, at
		// construction.
		this.originalName = (String) plotArea.getPlot().getPageNames().get(pageIndex);
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.doc.rename.page");
	}

	@Override
	public void execute() {
		// The entry is replaced in place with set, so the list's length and the other pages' names
		// are untouched.
		plotArea.getPlot().getPageNames().set(pageIndex, newName);
		MainApp.mainFrame.getCanvas().refresh(plotArea);

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		plotArea.getPlot().getPageNames().set(pageIndex, originalName);
		MainApp.mainFrame.getCanvas().refresh(plotArea);

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}
}
