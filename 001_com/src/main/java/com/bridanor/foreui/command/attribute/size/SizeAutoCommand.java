/*
 * Builds an undoable command that auto-sizes every selected element that supports it. For each
 * element, one clone is kept as the old state and a second clone is auto-sized as the new state.
 * The command is created only if some element's rectangle actually changes; otherwise
 * createCommand returns null. No current value is reported.
 */
package com.bridanor.foreui.command.attribute.size;

import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandTarget;

import java.util.ArrayList;
import java.util.List;

public class SizeAutoCommand extends ElementCommand implements CommandTarget{
	
	public SizeAutoCommand() {
		this(new ArrayList<PlotItem>(),new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}
	
	public SizeAutoCommand(List<PlotItem> oldItems, List<BaseElement> oldStates, List<BaseElement> newStates) {
		super(oldItems, oldStates, newStates);
	}
	
	@Override
	public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item, Object commandValue) {
		boolean isChanged = false;
		
		List<PlotItem> plotItemsCopy = new ArrayList<PlotItem>();
		plotItemsCopy.addAll(selectedItems);	//shallow copy of selectedItems
				
		List<BaseElement> oldState = new ArrayList<BaseElement>();
		List<BaseElement> newState = new ArrayList<BaseElement>();
		try {
			for(PlotItem p : selectedItems) {
				
				// This untouched clone also serves as the reference for the rectangle comparison
				// below.
				BaseElement oldEl = (BaseElement)p.getElement().clone();
				oldState.add(oldEl);
				
				BaseElement newEl = (BaseElement)p.getElement().clone();
				if (newEl.isAutoSizable()) {
					newEl.autoSize();
										
					// An auto-sizable element whose computed size equals its present rectangle
					// does not count as a change.
					if (!newEl.getRect().equals(oldEl.getRect())) {
						isChanged = true;	
					}
				}
				// Elements that cannot auto-size are added unchanged, so both lists keep the
				// selection order.
				newState.add((BaseElement)newEl);
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		if (isChanged) {
			return new SizeAutoCommand(plotItemsCopy, oldState, newState);
		} else {
			return null;
		}
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.size.auto");
	}
	
	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.size");
	}

	@Override
	public Object getCurrentValue(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		return null;
	}
	
	@Override
	public boolean isApplicable(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		// True as soon as one selected element can auto-size, even if others cannot; a null or
		// empty selection, or a null item, gives false.
		if(selectedItems != null && selectedItems.size() > 0 && item != null) {
			for (PlotItem plotItem : selectedItems) {
				if (plotItem.getElement().isAutoSizable()) {
					return true;
				}
			}
		}
		return false;
	}

}
