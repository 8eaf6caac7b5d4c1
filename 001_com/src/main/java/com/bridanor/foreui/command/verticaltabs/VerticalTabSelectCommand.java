/*
 * Selects a given tab index of a vertical-tabs element as an undoable command, without toolbar
 * support. The constructor records the currently selected index. execute applies the requested
 * index, and undo puts the recorded one back. Each reports the command to the undo manager when
 * isEnabled() holds.
 */
package com.bridanor.foreui.command.verticaltabs;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.widget.plot_area.PlotItem;

/**
 * Command to select given vertical tab (Internal use)
 * 
 * 
 */
public class VerticalTabSelectCommand extends AbstractCommand {

	private PlotItem element;
	private int previousIndex = -1;
	private int index = -1;
	
	/**
	 * Constructor 
	 */
	public VerticalTabSelectCommand(PlotItem element, int index) {
		this.element = element;
		VerticalTabs tabs = (VerticalTabs)element.getElement();
		// The index to restore is taken at construction, not at execute, so element must already
		// hold a VerticalTabs here.
		this.previousIndex = tabs.getSelectedIndex();
		this.index = index;
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.tabs.select");
	}

	@Override
	public void execute() {
		VerticalTabs tabs = (VerticalTabs)element.getElement();
		int size = tabs.getTabTitles().size();
		// With 4 tabs, index 3 is applied, while index 4 only logs an error.
		if (size > 0 && index < size) {
			tabs.setSelectedIndex(index);
			element.setElement(tabs);
			
			if (isEnabled()) {
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		} else {
			log.error("Can not select given vertical tab.");
		}
	}
	
	@Override
	public void undo() {
		// An instance built with index -1 refuses undo and logs an error.
		if (index != -1) {
			VerticalTabs tabs = (VerticalTabs)element.getElement();
			tabs.setSelectedIndex(previousIndex);
            element.setElement(tabs);
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(this));
            }
		} else {
			log.error("Can not undo select given vertical tab.");
		}
	}
}
