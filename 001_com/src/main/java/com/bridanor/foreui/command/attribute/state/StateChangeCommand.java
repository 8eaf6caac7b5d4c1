/*
 * Switches a multi-state element to another of its available states as an undoable command.
 * Callers work with positions in the element's getAvailableStates array. createCommand takes a
 * position and the constructor turns it into the state value. execute saves the current state
 * before setting the new one, and getValue maps the current state back to a position. The static
 * helpers do the same conversions for other callers.
 */
package com.bridanor.foreui.command.attribute.state;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ItemCommandFactory;

import java.util.List;

public class StateChangeCommand extends AbstractCommand implements ItemCommandFactory {

	private PlotItem item;

	/**
	 * Set in execute, not in the constructor, so undo restores the state seen when the command
	 * last ran.
	 */
	private int previousState;

	/**
	 * Holds a state value taken from getAvailableStates, not a position; -1 for the factory
	 * instance.
	 */
	private int stateIndex;

	public StateChangeCommand() {
		this(null, -1);
	}

	public StateChangeCommand(PlotItem item, int index) {
		this.item = item;

		// Example: if getAvailableStates returns [0, 16, 32] and index is 2, stateIndex becomes
		// 32. The cast fails for elements that are not a MultiStateElement.
		if (item != null)
			this.stateIndex = getStateValue((MultiStateElement) item.getBaseElement(), index);
		else
			this.stateIndex = -1;
	}

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.state");
	}

	@Override
	public boolean canApply(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem clickedItem) {
		if (clickedItem != null
				&& (clickedItem.getBaseElement() instanceof MultiStateElement)) {
			return true;
		}
		return false;
	}

	@Override
	public Command createCommand(List<PlotItem> items,
								 List<PlotItem> selectedItems, PlotItem clickedItem, Object param) {
		if (canApply(items, selectedItems, clickedItem)) {
			// param must be an Integer position in the available states.
			return new StateChangeCommand(clickedItem, ((Integer) param).intValue());
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
		if (canApply(items, selectedItems, currentItem)) {
			MultiStateElement mse = (MultiStateElement) currentItem.getBaseElement();
			int[] stateIds = mse.getAvailableStates();
			// Linear search for the current state; returns null when it is not among the available
			// states.
			for (int i = 0; i < stateIds.length; i++) {
				if (stateIds[i] == mse.getState())
					return Integer.valueOf(i);
			}
		}
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.state.change");
	}

	@Override
	public void execute() {
		MultiStateElement mse = (MultiStateElement) item.getBaseElement();
		previousState = mse.getState();
		mse.setState(stateIndex);
		// Pushes the changed model to the item so its view follows the new state.
		item.updateElement(item.getBaseElement());
		if (isEnabled())
			super.getUndoManager().fireEvent(new CommandHolder(this));
	}

	@Override
	public void undo() {
		MultiStateElement mse = (MultiStateElement) item.getBaseElement();
		mse.setState(previousState);
		item.updateElement(item.getBaseElement());
		if (isEnabled())
			super.getUndoManager().fireEvent(new CommandHolder(this));
	}

	public static String getStateName(MultiStateElement element, int index) {
		int[] stateIds = element.getAvailableStates();
        // Maps the state value at the position to a localized name; values not listed here return
        // null.
        switch (stateIds[index]) {
        case 96:
          return resourceBundle.getString("element.state.selected.disabled");
        case 64:
          return resourceBundle.getString("element.state.disabled");
        case 48:
          return resourceBundle.getString("element.state.selected.hovering");
        case 32:
          return resourceBundle.getString("element.state.selected");
        case 16:
          return resourceBundle.getString("element.state.hovering");
        case 0:
          return resourceBundle.getString("element.state.normal");
        }
        return null;
	}
	
	public static int getStateValue(MultiStateElement element,int index){
		int[] stateIds = element.getAvailableStates();
		// No bounds check: a position outside the array throws ArrayIndexOutOfBoundsException.
		return stateIds[index];
	}
	
	public static int indexOfState(MultiStateElement element,int state){
		int[] stateIds = element.getAvailableStates();
		for(int i=0;i<stateIds.length;i++){
			if(stateIds[i] == state){
				return i;
			}
		}
		// -1 when the state is not available for this element.
		return -1;
	}

}
