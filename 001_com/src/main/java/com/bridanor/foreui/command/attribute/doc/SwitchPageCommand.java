/*
 * Changes which plot page is current, and can set the previous page back. The previous index is
 * read at construction. isUndoable reports false. When enabled, execute and undo both push a
 * TreeEmpty, the command and a TreeSpacer.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

/**
 * DESCRIPTION:
 * 
 * Command for selecting page in plot area. It is not undoable.
 * 
 */
public class SwitchPageCommand extends AbstractCommand {

	private PlotEditPane plotArea;
	/**
	 * This is an index rather than an id, so it refers to a position in the page order, not to a
	 * particular page.
	 */
	private int originalPageIndex;
	private int newPageIndex;
	
	public SwitchPageCommand(PlotEditPane plotArea, int newPageIndex) {
		this.plotArea = plotArea;
		this.originalPageIndex = this.plotArea.getPlot().getCurPageIndex();
		// The target index is stored as given; this command does not range-check it before passing
		// it to setCurPageIndex.
		this.newPageIndex = newPageIndex;
	}
	@Override
	public String getDescription() {
		return Messages.getString("command.doc.switch.page");
	}

	@Override
	public void execute() {
		plotArea.getPlot().setCurPageIndex(newPageIndex);
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
		}
	}

	@Override
	public void undo() {
		plotArea.getPlot().setCurPageIndex(originalPageIndex);
		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
		}
	}
	@Override
	public boolean isUndoable() {
		// This is fixed at false for every instance of this command.
		return false;
	}
}
