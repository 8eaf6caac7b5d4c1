/*
 * Undoable command that changes a scroll bar's thickness and re-fits its size to the result.
 * createCommand yields a bound instance only when the requested thickness differs from the current
 * one. redo saves the old thickness before applying the new one, and undo writes it back. Both
 * directions run the same sequence: recompute the size limits, pass the size back through the size
 * setters, refresh the wrapper, and fire a CommandEvent while enabled.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Property command for a scroll bar's thickness. The no-argument instance only serves as a factory
 * through createCommand.
 */
public class ThicknessCommand extends ScrollBarCommand {
	
	private ElementWrapper wrapper;
	private int oldThickness;
	private int newThickness;
	
	public ThicknessCommand() {
		this(null,-1);
	}
	
	public ThicknessCommand(ElementWrapper wrapper, int newThickness) {
		this.wrapper = wrapper;
		this.newThickness = newThickness;
	}
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper elementWrapper,
			Object value) {
		if(isApplicable(allElements, selectedElements, elementWrapper)) {
			Integer thickness = (Integer)value;
			ScrollBar bar = (ScrollBar)elementWrapper.getElement();
			// Returns null when nothing would change, so no no-op command is produced.
			if(thickness != bar.getThickness()) {
				return new ThicknessCommand(elementWrapper, thickness);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements,
			ElementWrapper elementWrapper) {
		if(isApplicable(allElements, selectedElements, elementWrapper)) {
			return ((ScrollBar)elementWrapper.getElement()).getThickness();
		}
		return null;
	}

	@Override
	public void redo() {
		ScrollBar bar = (ScrollBar)wrapper.getElement();
		oldThickness = bar.getThickness();
		bar.setThickness(newThickness);
		// The limits are recomputed from the new thickness first. The changeWidth and changeHeight
		// calls that follow feed the current width and height back in, so the size passes through
		// those setters under the recomputed limits.
		bar.updateSizeLimits();
		
		bar.changeWidth(bar.getWidth());
		bar.changeHeight(bar.getHeight());
		
		wrapper.updateFromElement(bar);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		ScrollBar bar = (ScrollBar)wrapper.getElement();
		// Restores the thickness saved by the last redo and repeats the same refit order as redo.
		bar.setThickness(oldThickness);
		bar.updateSizeLimits();
		
		bar.changeWidth(bar.getWidth());
		bar.changeHeight(bar.getHeight());
		wrapper.updateFromElement(bar);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.scrollbar.thickness");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(wrapper.getElement());
	}

}
