/*
 * Undoably switches a Window element's paint-maximize-button flag. createCommand, called on a
 * prototype built with no arguments, returns a fresh instance bound to the current element when
 * that element wraps a Window and the requested value differs, otherwise null. redo stores the
 * flag it replaces and undo writes it back, so each undo must follow a redo. Both resync the
 * wrapper and, when the command is enabled, fire a CommandEvent to the command manager.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintMaximizeButtonCommand
  extends WindowPaintCommand
{
  /**
   * Null in the prototype instance; redo, undo and getAffectedElements all dereference it.
   */
  private ElementWrapper windowElement;
  private boolean previousValue;
  private boolean newValue;
  
  public PaintMaximizeButtonCommand()
  {
		this(null, false);
	}

	public PaintMaximizeButtonCommand(ElementWrapper windowElement, boolean value) {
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
			// Unboxes newValue, so a null value throws. An unchanged value returns null, so no
			// no-op command is created.
			if (value != window.isPaintMaximizeButton()) {
				return new PaintMaximizeButtonCommand(currentElement, value);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			Window window = (Window)currentElement.getElement();
			return window.isPaintMaximizeButton();
		}
		// Null marks the option as not applicable, for example when no Window is the current
		// element.
		return null;
	}

	@Override
	public String getDescription () {
		return resourceBundle.getString("command.window.paint.maximize.button");
	}

	@Override
	public void redo()
  {
    Window element = (Window)this.windowElement.getElement();
		
    previousValue = element.isPaintMaximizeButton();
    element.setPaintMaximizeButton(newValue);
    windowElement.updateFromElement(element);

    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }
  
  @Override
  public void undo()
  {
    Window element = (Window)this.windowElement.getElement();
    // Restores the flag captured by the last redo; before any redo this field holds false.
    element.setPaintMaximizeButton(previousValue);
    windowElement.updateFromElement(element);

    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }
  
  @Override
  public List<BaseElement> getAffectedElements()
  {
    // Fixed-size list holding only the wrapped Window.
    return Arrays.asList(new BaseElement[] { windowElement.getElement() });
  }
}
