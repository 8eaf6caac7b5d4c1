/*
 * Undoable command that sets a scroll bar's current location. A no-argument instance works as a
 * factory: getValue reads the current location, and createCommand builds a bound instance that
 * holds the target wrapper and a clamped location. redo records the prior location before writing
 * the new one, so undo can restore it. Both directions refresh the wrapper from the element and
 * fire a CommandEvent only while isEnabled().
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class LocationCommand extends ScrollBarCommand {
	
	private ElementWrapper wrapper;
	private int oldLocation;
	private int newLocation;
	
	public LocationCommand() {
		this(null,-1);
	}
	
	public LocationCommand(ElementWrapper wrapper, int location) {
		this.wrapper = wrapper;
		this.newLocation = location;
	}
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper elementWrapper,
			Object value) {
		if(isApplicable(allElements, selectedElements, elementWrapper)) {
			ScrollBar bar = (ScrollBar)elementWrapper.getElement();
			Integer location = (Integer)value;
			// Clamps the requested value to the range 0 to maxRange-viewRange. With maxRange 100
			// and viewRange 20, 95 becomes 80 and -5 becomes 0. A command is built even when the
			// clamped result equals the current location.
			return new LocationCommand(elementWrapper, 
					Math.min(bar.getMaxRange()-bar.getViewRange(), Math.max(0, location)));
		}
		return null;
	}
	
	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper elementWrapper) {
		if(isApplicable(allElements, selectedElements, elementWrapper)) {
			return ((ScrollBar)elementWrapper.getElement()).getCurLocation();
		}
		return null;
	}

	@Override
	public void redo() {
		ScrollBar bar = (ScrollBar)wrapper.getElement();
		// The old location is captured on every redo, so undo restores whatever location the bar
		// had just before the latest redo.
		oldLocation = bar.getCurLocation();
		bar.setCurLocation(newLocation);
		wrapper.updateFromElement(bar);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		ScrollBar bar = (ScrollBar)wrapper.getElement();
		bar.setCurLocation(oldLocation);
		wrapper.updateFromElement(bar);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.scrollbar.set.location");
	}

	@Override
	public String getCategory() {
		return "values";
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(wrapper.getElement());
	}

}
