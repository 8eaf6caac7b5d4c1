/*
 * Renames one page of the plot as an undoable command. The constructor captures the page's current
 * name, so the command must be built before any rename is applied. redo and undo write the name
 * into both the plot's page-name list and the page object, keeping the two in step. They then
 * refresh the main plot view and, when notification is on, post refresh and command events.
 */
package com.bridanor.foreui.command.S.Oooo;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ElementCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

/******************************************************************************
*	重命名页面
******************************************************************************/

public class RenamePageCommand extends AbstractCommand implements
		ElementCommand {
	private PlotArea plotArea;
	private String newName, oldName;
	/**
	 * pageIndex must be valid both for getPageNames() and for getPageByIndex().
	 */
	private int pageIndex;

	public RenamePageCommand(PlotArea plotArea, int pageIndex, String newName) {
		this.plotArea = plotArea;
		this.pageIndex = pageIndex;
		this.newName = newName;
		oldName = plotArea.getPlot().getPageByIndex(pageIndex).getName();
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.rename.page");
	}

	@Override
	public void redo() {
		Plot p = plotArea.getPlot();
		// The name list is updated by index alongside the page itself; updating only one would
		// leave the two disagreeing.
		p.getPageNames().set(pageIndex, newName);
		p.getPageByIndex(pageIndex).setName(newName);
		// The refresh goes through the application's static main frame, not through the event bus.
		MainApp.mainFrame.getPlotView().refresh(plotArea);
		if (isNotifyEnabled()) {
			getEventBus().post(new RefreshEvent());
			getEventBus().post(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Plot p = plotArea.getPlot();
		p.getPageNames().set(pageIndex, oldName);
		p.getPageByIndex(pageIndex).setName(oldName);
		MainApp.mainFrame.getPlotView().refresh(plotArea);
		if (isNotifyEnabled()) {
			getEventBus().post(new RefreshEvent());
			getEventBus().post(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Returns the inherited affectedElements as it is, because this command never assigns it.
		return affectedElements;
	}

}
