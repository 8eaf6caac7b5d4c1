/*
 * Undoable command that switches a scroll bar between horizontal and vertical orientation.
 * createCommand returns a bound instance only when the requested orientation differs from the
 * current one, and getValue reports the current flag. redo saves the old flag, sets the new one,
 * recomputes the size limits, and then swaps width and height around the bar's center. undo
 * restores the flag and performs the same swap, because swapping twice returns the original box.
 * Each direction refreshes the wrapper and fires a CommandEvent while enabled.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class VerticalCommand extends ScrollBarCommand {
	
	private ElementWrapper wrapper;
	private boolean oldVertical;
	private boolean newVertical;
	
	public VerticalCommand() {
		this(null, false);
	}
	
	public VerticalCommand(ElementWrapper wrapper, boolean vertical) {
		this.wrapper = wrapper;
		this.newVertical = vertical;
	}
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper elementWrapper,
			Object value) {
		if(isApplicable(allElements, selectedElements, elementWrapper)) {
			Boolean vertical = (Boolean)value;
			ScrollBar bar = (ScrollBar)elementWrapper.getElement();
			if(vertical != bar.isVertical()) {
				return new VerticalCommand(elementWrapper, vertical);
			}
		}
		return null;
	}
	
	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper elementWrapper) {
		if(isApplicable(allElements, selectedElements, elementWrapper)) {
			return ((ScrollBar)elementWrapper.getElement()).isVertical();
		}
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.scrollbar.vertical");
	}

	@Override
	public void redo() {
	  ScrollBar bar = (ScrollBar)wrapper.getElement();
	  oldVertical = bar.isVertical();
	  bar.setVertical(newVertical);
	  bar.updateSizeLimits();
	  
	  // turn the bar around its center: swap width and height
	  double dx = bar.getX() + (bar.getWidth() - bar.getHeight()) / 2.0;
      double dy = bar.getY() + (bar.getHeight() - bar.getWidth()) / 2.0;
      bar.moveX(dx);
      bar.moveY(dy);
      
      // The width is kept in a local because changeWidth overwrites it before changeHeight needs
      // it.
      double width = bar.getWidth();
      bar.changeWidth(bar.getHeight());
      bar.changeHeight(width);
      
		wrapper.updateFromElement(bar);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		ScrollBar bar = (ScrollBar)wrapper.getElement();
		bar.setVertical(oldVertical);
		bar.updateSizeLimits();
		
		// The same swap as in redo, since exchanging width and height around the center is its own
		// inverse.
		double dx = bar.getX() + (bar.getWidth() - bar.getHeight()) / 2.0;
	    double dy = bar.getY() + (bar.getHeight() - bar.getWidth()) / 2.0;
	    bar.moveX(dx);
	    bar.moveY(dy);
	    
	    double width = bar.getWidth();
	    bar.changeWidth(bar.getHeight());
	    bar.changeHeight(width);
	    
		wrapper.updateFromElement(bar);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(wrapper.getElement());
	}

}
