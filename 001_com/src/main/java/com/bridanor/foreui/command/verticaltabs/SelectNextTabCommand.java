/*
 * Moves the selection of a vertical-tabs element one tab down, to the next index, as an undoable
 * toolbar command. An instance built with no element is asked through isApplicable and merge
 * whether the current item holds a VerticalTabs that is not already on its last tab. If so, merge
 * returns a new instance bound to that item. execute records the old index and applies the next
 * one, and undo writes the old index back. After a change, both report the command to the undo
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
 * Select lower tab command (Internal use only)
 * 
 * 
 */
public class SelectNextTabCommand extends AbstractCommand implements ToolbarCommand {
	
	private PlotItem element;
	/**
	 * Both indexes stay -1 until execute runs. previousIndex is set on every execute call, but
	 * newIndex is set only when the move happens, and undo uses it to tell whether anything
	 * changed.
	 */
	private int previousIndex = -1;
	private int newIndex = -1;
	
	public SelectNextTabCommand() {
		this(null);
	}
	
	/**
	 * Constructor
	 * @param element	vertical tab element
	 */
	public SelectNextTabCommand(PlotItem element) {
		this.element = element;
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.vertical.tabs.select.next");
	}
	
	@Override
	public void execute() {
		VerticalTabs tabs = (VerticalTabs)element.getElement();
		int size = tabs.getTabTitles().size();
		previousIndex = tabs.getSelectedIndex();
		// With 3 tabs and index 1 selected, 1 < 2, so index 2 becomes selected. With index 2
		// selected the test fails, and only an error is logged.
		if (size > 0 && previousIndex < size - 1) {
			// Get new selected index and assign it to vertical tab
			newIndex = previousIndex + 1;
			tabs.setSelectedIndex(newIndex);
			element.setElement(tabs);
			
			if (isEnabled()) {
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		} else {
			log.error("Can not select lower tab.");
		}
	}
	
	@Override
	public void undo() {
		// Restore selected index of vertical tab
		if (newIndex != -1) {
			VerticalTabs tabs = (VerticalTabs)element.getElement();
			tabs.setSelectedIndex(previousIndex);
			element.setElement(tabs);
			
			if (isEnabled()) {
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		} else {
			log.error("Can not undo select lower tab.");
		}
	}

	@Override
	public Command merge(List<PlotItem> allItems,
			List<PlotItem> selectedItems, PlotItem currentItem,
			Object paramObject) {
		Command result = null;		
		if (isApplicable(allItems, selectedItems, currentItem)) {
			// If there is any tab and the selected tab of the given tabs is not the last one.
			VerticalTabs tabs = (VerticalTabs)currentItem.getElement();
			int size = tabs.getTabTitles().size();
			// Uses the same test as execute, so the toolbar gets null for an empty tab list or
			// when the last tab is already selected.
			if (size > 0 && tabs.getSelectedIndex() < size - 1) {
				result = new SelectNextTabCommand(currentItem);;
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
			List<PlotItem> selectedItems, PlotItem currentItem) {
		// Only the working element's type is checked here; tab count and selection are tested in
		// merge and execute.
		if (currentItem != null && currentItem.getElement() instanceof VerticalTabs) {
			return true;
		} else {
			return false;
		}
	}
}
