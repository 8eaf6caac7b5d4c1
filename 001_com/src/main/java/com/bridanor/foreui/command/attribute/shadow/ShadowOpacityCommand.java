/*
 * Builds undoable commands that set the shadow opacity of the selected shadow elements, using the
 * same pattern as the color command: one old clone, and one clone that is changed. A request that
 * matches every element's current opacity yields null instead of a command.
 */
package com.bridanor.foreui.command.attribute.shadow;

import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandTarget;

import java.util.ArrayList;
import java.util.List;

public class ShadowOpacityCommand extends ShadowCommand implements CommandTarget{

	public ShadowOpacityCommand() {
		this(new ArrayList<PlotItem>(),new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public ShadowOpacityCommand(List<PlotItem> oldItems, List<BaseElement> oldStates, List<BaseElement> newStates) {
		super(oldItems, oldStates, newStates);
	}
	
	@Override
	public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item, Object commandValue) {
		boolean isChanged = false;
		// commandValue must be an Integer; any other type makes this cast throw before any state
		// is gathered.
		Integer shadowOpacity = (Integer)commandValue;
		
		List<PlotItem> plotItemsCopy = new ArrayList<PlotItem>();
		plotItemsCopy.addAll(selectedItems);	//shallow copy of selectedItems
		
		List<BaseElement> oldState = new ArrayList<BaseElement>();
		List<BaseElement> newState = new ArrayList<BaseElement>();
		try {
			for(PlotItem p : selectedItems) {
				oldState.add((BaseElement)p.getElement().clone());
				
				BaseElement newEl = (BaseElement)p.getElement().clone();	
				if (newEl instanceof ShadowElement) {
					ShadowElement sde = (ShadowElement)newEl;
					// Opacity is compared as a plain int, so requesting 50 for an element already
					// at 50 leaves isChanged untouched for that element.
					if (sde.getShadowOpacity() != shadowOpacity.intValue()) {
						sde.setShadowOpacity(shadowOpacity);
						isChanged = true;
					}
				}
				// Every selected element, shadowed or not, adds one clone to each list, keeping
				// both lists aligned with plotItemsCopy.
				newState.add((BaseElement)newEl);
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		
		if (isChanged) {
			return new ShadowOpacityCommand(plotItemsCopy, oldState, newState);
		} else {
			return null;
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.shadow.opacity");
	}

	@Override
	public Object getCurrentValue(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		if(item != null && item.getDisplayedElement() instanceof ShadowElement) {
			ShadowElement shadowElement = (ShadowElement)item.getDisplayedElement();	
			return shadowElement.getShadowOpacity();
		}
		// Zero is reported when there is no item or its displayed element has no shadow.
		return 0;
	}


}
