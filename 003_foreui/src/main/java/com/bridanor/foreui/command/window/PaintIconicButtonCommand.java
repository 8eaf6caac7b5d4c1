/*
 * Toggles whether a Window element paints its iconic button, as an undoable command. An instance
 * made by the no-arg constructor acts as a prototype: createCommand checks the current element and
 * returns a new instance bound to it, or null. redo records the old flag before setting the new
 * one, and undo writes that recorded flag back, so undo relies on an earlier redo. Both refresh
 * the wrapper from the model and fire a CommandEvent while the command is enabled.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintIconicButtonCommand
  extends WindowPaintCommand
{
  private ElementWrapper windowElement;
  private boolean previousValue;
  private boolean newValue;
  
  /**
   * Leaves the wrapper null, so this instance serves only createCommand, getValue and
   * getDescription; redo, undo or getAffectedElements on it would dereference null.
   */
  public PaintIconicButtonCommand()
  {
		this(null, false);
	}

	public PaintIconicButtonCommand(ElementWrapper windowElement, boolean value) {
		this.windowElement = windowElement;
		this.newValue = value;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement,
			Object newValue) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			Boolean value = (Boolean)newValue;
			Window window = (Window) currentElement.getElement();
			// Comparing unboxes newValue, so null throws here. When the flag already matches,
			// null is returned and no command is made.
			if (value != window.isPaintIconicButton()) {
				// Example: with the flag false and newValue Boolean.TRUE, this returns a command
				// that will set it true.
				return new PaintIconicButtonCommand(currentElement, value);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			Window window = (Window)currentElement.getElement();
			return window.isPaintIconicButton();
		}
		return null;
	}

	@Override
	public String getDescription () {
		return resourceBundle.getString("command.window.paint.iconic.button");
	}

	@Override
	public void redo()
  {
    Window element = (Window)this.windowElement.getElement();
		
    // Read on every redo, so a redo that follows an undo captures the flag afresh.
    previousValue = element.isPaintIconicButton();
    element.setPaintIconicButton(newValue);
    windowElement.updateFromElement(element);

    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }
  
  @Override
  public void undo()
  {
    Window element = (Window)this.windowElement.getElement();
    element.setPaintIconicButton(previousValue);
    windowElement.updateFromElement(element);

    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }
  
  @Override
  public List<BaseElement> getAffectedElements()
  {
    return Arrays.asList(new BaseElement[] { windowElement.getElement() });
  }
}
