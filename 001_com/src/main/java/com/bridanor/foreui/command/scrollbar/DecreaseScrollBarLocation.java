/*
 * Moves a scroll bar's current location back by one step as an undoable command. apply, called on
 * a prototype, computes the new location from the bar's current location and step value and
 * returns a new command. redo stores the prior location so that undo can restore it. Applicability
 * is inherited from BaseCommand.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class DecreaseScrollBarLocation extends BaseCommand {
	private PlotItem target;
	/**
	 * Set only by redo, so undo relies on redo having run first.
	 */
	private int previousLocation;
	private int location;
	
	public DecreaseScrollBarLocation() {
		this(null, -1);
	}
	
	public DecreaseScrollBarLocation(PlotItem target, int location) {
		this.target = target;
		this.location = location;
	}
	
	@Override
	public Command apply(List<PlotItem> copy, List<PlotItem> paste, PlotItem target, Object value) {
		if(isApplicable(copy, paste,target)){
			ScrollBar scrollbar = (ScrollBar)target.getElement();
			
			int curLocation = scrollbar.getCurLocation();
			
			// No command is returned at location 0. Otherwise the result is clamped at 0: location
			// 3 with step 5 gives max(0, -2) = 0, and location 12 with step 5 gives 7.
			if(curLocation > 0)
				return new DecreaseScrollBarLocation(target, Math.max(0, curLocation - scrollbar.getStepValue()));
		}
		return null;
	}
	
	@Override
	public Object valueFor(List<PlotItem> copy, List<PlotItem> paste, PlotItem target) {
		if(isApplicable(copy, paste,target)){
			return ((ScrollBar)target.getElement()).getCurLocation();
		}
		return null;
	}
	
	
	@Override
	public void redo() {
		ScrollBar scrollbar = (ScrollBar)target.getElement();
		// The location is captured when the command runs, not in apply, so undo restores the value
		// the bar actually had.
		previousLocation = scrollbar.getCurLocation();
		scrollbar.setCurLocation(location);
		target.updateElement(scrollbar);
		if(isEnabled()){
			getUndoManager().record(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		ScrollBar scrollbar = (ScrollBar)target.getElement();
		scrollbar.setCurLocation(previousLocation);
		target.updateElement(scrollbar);
		if(isEnabled()){
			getUndoManager().record(new CommandHolder(this));
		}		
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.scrollbar.decrease.location");
	}
}
