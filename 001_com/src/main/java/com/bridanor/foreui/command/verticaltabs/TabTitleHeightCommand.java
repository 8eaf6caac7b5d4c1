/*
 * Sets the title height of a vertical-tabs element as an undoable toolbar command. An instance
 * with no element answers isApplicable, getValue and merge. merge wraps the Integer passed as
 * paramObject in a new instance bound to the current item. execute saves the current height and
 * applies the new one, and undo writes the saved height back. Both report the command to the undo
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
 * Command to set vertical tab title height (Internal use)
 * 
 * 
 */
public class TabTitleHeightCommand extends AbstractCommand implements ToolbarCommand {

	private PlotItem element;
	/**
	 * oldHeight stays -1 until execute has captured the real height, and undo checks it to know
	 * there is something to restore.
	 */
	private int oldHeight = -1;
	private int newHeight = -1;
	
	/**
	 * Empty constructor
	 */
	public TabTitleHeightCommand() {
		this(null, -1);
	}
	
	/**
	 * Constructor
	 * @param element	tab element
	 * @param newHeight		new title height value
	 */
	public TabTitleHeightCommand(PlotItem element, int newHeight) {
		this.element = element;
		this.newHeight = newHeight;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.vertical.tabs.title.height");
	}

	@Override
	public void execute() {
		VerticalTabs tabs = (VerticalTabs)element.getElement();
		oldHeight = tabs.getTitleHeight();
		
		// The saved height is read just before it is overwritten, so undo returns the height in
		// effect at execute time.
		tabs.setTitleHeight(newHeight);
		element.setElement(tabs);
		
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}
	
	@Override
	public void undo() {
		if (oldHeight != -1) {
			VerticalTabs tabs = (VerticalTabs)element.getElement();
			tabs.setTitleHeight(oldHeight);
			element.setElement(tabs);
			
			if (isEnabled()) {
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		} else {
			log.error("Can not undo changing vertical tab title height");
		}
	}

	@Override
	public Command merge(List<PlotItem> allItems,
			List<PlotItem> selectedItems, PlotItem currentItem,
			Object paramObject) {
		Command result = null;
		if (isApplicable(allItems, selectedItems, currentItem)) {
			// paramObject must be a non-null Integer, because it is cast and unboxed to the int
			// height. It is not compared with the current height.
			result = new TabTitleHeightCommand(currentItem, (Integer)paramObject);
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
		// Reads the height from the original element, while isApplicable tests the working
		// element. -1 is returned when the item holds no VerticalTabs.
		if (currentItem != null && currentItem.getOriginalElement() instanceof VerticalTabs) {
			VerticalTabs tabs = (VerticalTabs)currentItem.getOriginalElement();
			return tabs.getTitleHeight();
		} else {
			return -1;
		}
	}
	
	@Override
	public boolean isApplicable(List<PlotItem> allItems, 
			List<PlotItem> selectedItems, PlotItem currentItem) {
		if (currentItem != null && currentItem.getElement() instanceof VerticalTabs) {
			return true;
		} else {
			return false;
		}
	}
}
