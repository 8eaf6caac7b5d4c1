/*
 * Assigns a master page id to the page at a fixed index in the plot, and puts the previous id back
 * on undo. The page is looked up by index on every call, so the index must still point to the same
 * page whenever execute or undo runs. When enabled, both directions record a TreeEmpty and then
 * the command.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

public class ChangeMasterPageCommand extends AbstractCommand {
	private PlotEditPane plotArea;
	/**
	 * This is the position in the plot's page list; an out-of-range index fails with an exception
	 * from the list's get.
	 */
	private int pageIndex;
	private String originalMasterPageId;
	private String newMasterPageId;

	public ChangeMasterPageCommand(PlotEditPane plotArea, int pageIndex, String newMasterPageId) {
		this.plotArea = plotArea;
		this.pageIndex = pageIndex;
		this.newMasterPageId = newMasterPageId;
		// The raw list element is cast to Page, and its current master id is saved before any
		// change is made.
		this.originalMasterPageId = ((Page)(plotArea.getPlot().getAllElementsInPages().get(pageIndex))).getMasterPageId();
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.master.page");
	}

	@Override
	public void execute() {
		((Page)plotArea.getPlot().getAllElementsInPages().get(pageIndex)).setMasterPageId(newMasterPageId);
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		((Page)plotArea.getPlot().getAllElementsInPages().get(pageIndex)).setMasterPageId(originalMasterPageId);
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

}
