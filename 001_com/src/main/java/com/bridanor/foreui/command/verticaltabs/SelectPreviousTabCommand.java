/*
 * Moves the selection of a vertical-tabs element one tab up, to the previous index, as an undoable
 * toolbar command. merge checks that the current item holds a VerticalTabs whose selected index is
 * above 0, then returns a new instance bound to that item. execute saves the old index before
 * stepping back by one, and undo restores it. After a change, both report the command to the undo
 * manager when isEnabled() holds.
 */
package com.bridanor.foreui.command.verticaltabs;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolbarCommand;

import java.util.List;

/**
 * Select upper tab command (Internal use only)
 * 
 * 
 */
public class SelectPreviousTabCommand extends AbstractCommand implements ToolbarCommand {
	
	private PlotItem element;
	/**
	 * -1 marks the not-yet-executed state. previousIndex is set on every execute call, but
	 * newIndex is set only when the move happens.
	 */
	private int previousIndex = -1;
	private int newIndex = -1;
	
	public SelectPreviousTabCommand() {
		this(null);
	}
	
	/**
	 * Constructor
	 * @param element	vertical tab element
	 */
	public SelectPreviousTabCommand(PlotItem element) {
		this.element = element;
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.vertical.tabs.select.prev");
	}
	
	@Override
	public void execute() {
		VerticalTabs tabs = (VerticalTabs)element.getElement();
		int size = tabs.getTabTitles().size();
		previousIndex = tabs.getSelectedIndex();
		// Index 2 gives newIndex 1. Index 0 fails the test and only logs an error, leaving
		// newIndex at -1, so undo refuses as well.
		if (size > 0 && previousIndex > 0) {
			// Get new selected index and assign it to vertical tab.
			newIndex = previousIndex - 1;
			tabs.setSelectedIndex(newIndex);
			element.setElement(tabs);
			if (isEnabled()) {
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		} else {
			log.error("Can not select upper tab.");
		}
	}
	
	@Override
	public void undo() {
		// Restore selected index of vertical tab.
		if (newIndex != -1) {
			VerticalTabs tabs = (VerticalTabs)element.getElement();
			tabs.setSelectedIndex(previousIndex);
			element.setElement(tabs);
			
			if (isEnabled()) {
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		} else {
			log.error("Can not undo select upper tab.");
		}
	}

	@Override
	public Command merge(List<PlotItem> allItems,
			List<PlotItem> selectedItems, PlotItem currentItem,
			Object paramObject) {
		Command result = null;		
		if (isApplicable(allItems, selectedItems, currentItem)) {
			// If there is any tab and selected index of the given tab is greater than 0 then create a command.
			VerticalTabs tabs = (VerticalTabs)currentItem.getElement();
			// Mirrors the test in execute, so the toolbar gets null while the first tab is
			// selected or no tabs exist.
			if (tabs.getTabTitles().size() > 0 && tabs.getSelectedIndex() > 0) {
				result = new SelectPreviousTabCommand(currentItem);
			}
		}
		return result;
	}
	
	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.tabs");
	}
	
	@Override
	public Object getValue(List<PlotItem> allItems, 
			List<PlotItem> selectedItems,  PlotItem currentItem) {
		return null;
	}
	
	@Override
	public boolean isApplicable(List<PlotItem> allItems,
			List<PlotItem> selectedItems,  PlotItem currentItem) {
		// Only the working element's type is checked; tab count and selection are left to merge
		// and execute.
		if (currentItem != null && currentItem.getElement() instanceof VerticalTabs) {
			return true;
		} else {
			return false;
		}
	}
}
