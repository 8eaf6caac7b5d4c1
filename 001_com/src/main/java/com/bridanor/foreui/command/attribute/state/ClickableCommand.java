/*
 * Toggles the clickable flag of the selected elements as an undoable before/after command built on
 * ElementCommand. createCommand snapshots each selected element into clones, sets the flag on the
 * after copies and hands both lists to a new instance.
 */
package com.bridanor.foreui.command.attribute.state;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ItemCommandFactory;

import java.util.ArrayList;
import java.util.List;

public class ClickableCommand extends ElementCommand implements ItemCommandFactory{

	public ClickableCommand() {
		this(new ArrayList<PlotItem>(),new ArrayList<BaseElement>(),new ArrayList<BaseElement>());
	}

    public ClickableCommand(List<PlotItem> items, List<BaseElement> before, List<BaseElement> after) {
        super(items, before, after);
    }

    @Override
    public String getCategory() {
		return resourceBundle.getString("tool.button.category.state");
    }

    @Override
    public boolean canApply(List<PlotItem> items,List<PlotItem> selectedItems, PlotItem clickedItem) {
    	// Only the clicked item is checked, although createCommand changes every selected item.
    	return (clickedItem != null && clickedItem.getBaseElement().canSetClickable());
    }

    @Override
    public Command createCommand(List<PlotItem> items,List<PlotItem> selectedItems, PlotItem clickedItem, Object param) {
		boolean change = false;
		// param must be a Boolean; another type throws ClassCastException and null throws
		// NullPointerException on unboxing.
		boolean flag = ((Boolean) param).booleanValue();
		List<PlotItem> subItems = new ArrayList<PlotItem>();
		subItems.addAll(selectedItems);
		List<BaseElement> before = new ArrayList<BaseElement>();
		List<BaseElement> after = new ArrayList<BaseElement>();
		try {
			for (PlotItem subItem : selectedItems) {
				// Two separate clones: before keeps the unchanged state for undo, and after gets
				// the new flag.
				before.add(subItem.getBaseElement().clone());
				BaseElement element = subItem.getBaseElement().clone();
				if (element.isClickable() != flag) {
					element.setClickable(flag);
					change = true;
				}
				after.add(element);
			}
		} catch (Exception err) {
			log.error(err.getMessage(), err);
		}
		// If every selected element already has the requested flag, no command is made, for
		// example when setting true on an all-clickable selection.
		if (!change)
			return null;
		return new ClickableCommand(subItems, before, after);
    }

    @Override
    public Object getValue(List<PlotItem> items,List<PlotItem> selectedItems, PlotItem currentItem) {
    	if(canApply(items,selectedItems,currentItem)) {
    		// Boxed Boolean for the control; null when the clicked element cannot be clickable.
    		return currentItem.getBaseElement().isClickable();
    	}else {
    		return null;
    	}
    }
    
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.state.clickable");
	}
}
