/*
 * Switches a scroll bar between vertical and horizontal as an undoable command, turning it about
 * its centre. The value exchanged through valueFor and apply means "horizontal", so both negate it
 * against isVertical. redo saves the old orientation and undo restores it. Each refreshes the size
 * limits, shifts the origin and swaps width and height.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ToggleScrollBarOrientation extends BaseCommand {
	private PlotItem item;
	/**
	 * The requested orientation; wasVertical holds the orientation found at redo so that undo can
	 * restore it.
	 */
	private boolean vertical;
	private boolean wasVertical;
	
	public ToggleScrollBarOrientation() {
		this(null, false);
	}
	
	public ToggleScrollBarOrientation(PlotItem item, boolean value) {
		this.item = item;
		this.vertical = value;
	}
	
	@Override
	public Command apply(List<PlotItem> copy, List<PlotItem> paste, PlotItem target, Object value) {
		if(isApplicable(copy, paste, target)){
			// Example: value true asks for horizontal, which gives vertical false; if the bar is
			// already horizontal, no command is returned. value must be a non-null Boolean.
			Boolean vertical = !(Boolean)value;
			ScrollBar scrollBar = (ScrollBar)target.getElement();
			if(vertical != scrollBar.isVertical())
				return new ToggleScrollBarOrientation(target, vertical);
		}
		return null;
	}
	
	/**
	 * return true if the boolean value to indicate scroll bar orientation is horizontal
	 */
	@Override
	public Object valueFor(List<PlotItem> copy, List<PlotItem> paste, PlotItem target) {
		if(isApplicable(copy, paste,target)){
			return !((ScrollBar)target.getElement()).isVertical();
		}
		return null;
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.scrollbar.horizontal");
	}

	@Override
	public void redo() {
		ScrollBar scrollBar = (ScrollBar)item.getElement();
		
		wasVertical = scrollBar.isVertical();
		scrollBar.setVertical(vertical);
		scrollBar.updateSizeLimits();
		
		// rotate around the centre by swapping width and height
		double newX = scrollBar.getX() + (scrollBar.getWidth() - scrollBar.getHeight()) / 2.0;
		double newY = scrollBar.getY() + (scrollBar.getHeight() - scrollBar.getWidth()) / 2.0;
		scrollBar.moveX(newX);
		scrollBar.moveY(newY);
		// Width is saved first because changeWidth overwrites it before changeHeight needs it.
		double dim = scrollBar.getWidth();
		scrollBar.changeWidth(scrollBar.getHeight());
		scrollBar.changeHeight(dim);

		item.updateElement(scrollBar);
		if(isEnabled()){
			getUndoManager().record(new CommandHolder(this));
		}
	}
	
	@Override
	public void undo() {
		ScrollBar scrollBar = (ScrollBar)item.getElement();
		
		scrollBar.setVertical(wasVertical);
		scrollBar.updateSizeLimits();

		// rotate around the centre by swapping width and height
		double newX = scrollBar.getX() + (scrollBar.getWidth() - scrollBar.getHeight()) / 2.0;
		double newY = scrollBar.getY() + (scrollBar.getHeight() - scrollBar.getWidth()) / 2.0;
		scrollBar.moveX(newX);
		scrollBar.moveY(newY);
		double dim = scrollBar.getWidth();
		scrollBar.changeWidth(scrollBar.getHeight());
		scrollBar.changeHeight(dim);

		item.updateElement(scrollBar);
		if(isEnabled()){
			// As in redo, an enabled command records itself again after undoing.
			getUndoManager().record(new CommandHolder(this));
		}
	}
}
