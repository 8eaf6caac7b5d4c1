/*
 * Undoable command that renames the page at a fixed index of the plot area's plot. It keeps two
 * copies of the name in step: the plot's page-name list and the page object's own name. The old
 * name is read at construction. Redo writes the new name and undo writes the old one; each then
 * refreshes the main frame's plot tab and, while enabled, fires resource and command events.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

public class RenamePageCommand extends AbstractCommand implements CommandTag {

	private PlotArea plotArea;
	/**
	 * The page is stored as an index, so redo and undo act on whichever page sits at this position
	 * when they run.
	 */
	private int pageIndex;
	private String oldName;
	private String newName;

	public RenamePageCommand(PlotArea plotArea, int pageIndex, String name) {
		this.plotArea = plotArea;
		this.pageIndex = pageIndex;
		newName = name;
		Plot plot = plotArea.getPlot();
		oldName = plot.getPageByIndex(pageIndex).getName();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.rename.page");
	}

	@Override
	public void redo() {
		Plot plot = plotArea.getPlot();
		plot.getPageNames().set(pageIndex, newName);
		plot.getPageByIndex(pageIndex).setName(newName);
		MainApp.mainFrame.refreshPlotTab(plotArea);
		if (this.isEnabled()) {
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
			this.getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Plot plot = plotArea.getPlot();
		plot.getPageNames().set(pageIndex, oldName);
		plot.getPageByIndex(pageIndex).setName(oldName);
		MainApp.mainFrame.refreshPlotTab(plotArea);
		if (this.isEnabled()) {
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
			this.getCommandManager().fireEvent(new CommandEvent(this));
		}

	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}

}
