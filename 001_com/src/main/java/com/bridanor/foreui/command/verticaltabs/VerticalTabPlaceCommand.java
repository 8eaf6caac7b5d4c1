/*
 * Sets the place mode of a vertical-tabs element as an undoable toolbar command. An instance with
 * no element answers isApplicable, getValue and merge. merge wraps the Integer passed as
 * paramObject in a new instance bound to the current item. execute saves the current mode and
 * applies the new one, and undo writes the saved mode back. Both report the command to the undo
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
 * Command to set vertical tab place mode (Internal use)
 * 
 * 
 */
public class VerticalTabPlaceCommand extends AbstractCommand implements ToolbarCommand {

	private PlotItem element;
	/**
	 * oldPlaceMode stays -1 until execute captures the real mode, and undo checks it before
	 * restoring.
	 */
	private int oldPlaceMode = -1;
	private int placeMode = -1;
	
	/**
	 * Empty constructor
	 */
	public VerticalTabPlaceCommand() {
		this(null, -1);
	}
	
	/**
	 * Constructor
	 * @param element	tab element
	 * @param placeMode		new place mode value
	 */
	public VerticalTabPlaceCommand(PlotItem element, int placeMode) {
		this.element = element;
		this.placeMode = placeMode;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.vertical.tabs.place");
	}

	@Override
	public void execute() {
		VerticalTabs tabs = (VerticalTabs)element.getElement();
		oldPlaceMode = tabs.getPlaceMode();
		
		// The old mode is read just before this write, so undo returns the mode in effect at
		// execute time.
		tabs.setPlaceMode(placeMode);
		element.setElement(tabs);
		
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}
	
	@Override
	public void undo() {
		if (oldPlaceMode != -1) {
			VerticalTabs tabs = (VerticalTabs)element.getElement();
			tabs.setPlaceMode(oldPlaceMode);
			element.setElement(tabs);
			
			if (isEnabled()) {
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		} else {
			log.error("Can not undo changing vertical tab placement");
		}
	}

	@Override
	public Command merge(List<PlotItem> allItems,
			List<PlotItem> selectedItems, PlotItem currentItem,
			Object paramObject) {
		Command result = null;
		if (isApplicable(allItems, selectedItems, currentItem)) {
			// paramObject must be a non-null Integer, because it is cast and unboxed to the int
			// mode. No comparison with the current mode is made.
			result = new VerticalTabPlaceCommand(currentItem, (Integer)paramObject);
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
		// Reads the mode from the original element, while isApplicable tests the working element.
		// -1 is returned when the item holds no VerticalTabs.
		if (currentItem != null && currentItem.getOriginalElement() instanceof VerticalTabs) {
			VerticalTabs tabs = (VerticalTabs)currentItem.getOriginalElement();
			return tabs.getPlaceMode();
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
