/*
 * Builds undoable commands that set the shadow color of the selected shadow elements, and reports
 * the color of the focused item. createCommand takes two clones of each selected element, changes
 * the color only on the second, and passes both lists with a copy of the selection to a new
 * ShadowColorCommand. Undo and redo are inherited.
 */
package com.bridanor.foreui.command.attribute.shadow;

import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandTarget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ShadowColorCommand extends ShadowCommand implements CommandTarget{

	/**
	 * Makes an instance with empty lists; createCommand reads only its arguments, not these lists.
	 */
	public ShadowColorCommand() {
		this(new ArrayList<PlotItem>(),new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public ShadowColorCommand(List<PlotItem> oldItems, List<BaseElement> oldStates, List<BaseElement> newStates) {
		super(oldItems, oldStates, newStates);
	}
	
	@Override
	public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item, Object commandValue) {
		boolean isChanged = false;
		Color shadowColor = (Color)commandValue;
		
		List<PlotItem> plotItemsCopy = new ArrayList<PlotItem>();
		plotItemsCopy.addAll(selectedItems);	//shallow copy of selectedItems
		
		List<BaseElement> oldState = new ArrayList<BaseElement>();
		List<BaseElement> newState = new ArrayList<BaseElement>();
		try {
			// Elements without a shadow are still cloned into both lists, so old and new states
			// stay in the order of the copied selection.
			for(PlotItem p : selectedItems) {
				oldState.add((BaseElement)p.getElement().clone());
				
				BaseElement newEl = (BaseElement)p.getElement().clone();	
				if (newEl instanceof ShadowElement) {
					ShadowElement sde = (ShadowElement)newEl;
					// If three elements are selected, two already black and one red, and black is
					// requested, a command is built whose only real change is the red one. If
					// every element already matches, null is returned.
					if (! sde.getShadowColor().equals(shadowColor)) {
						sde.setShadowColor(shadowColor);
						isChanged = true;
					}
				}
				newState.add((BaseElement)newEl);
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		
		if (isChanged) {
			return new ShadowColorCommand(plotItemsCopy, oldState, newState);
		} else {
			return null;
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.shadow.color");
	}

	@Override
	public Object getCurrentValue(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		if(item != null && item.getDisplayedElement() instanceof ShadowElement) {
			ShadowElement shadowElement = (ShadowElement)item.getDisplayedElement();	
			return shadowElement.getShadowColor();
			
		}
		// Black is returned when there is no item or its displayed element has no shadow.
		return Color.BLACK;
	}


}
