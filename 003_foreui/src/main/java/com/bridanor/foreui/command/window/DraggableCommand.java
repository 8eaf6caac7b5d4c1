/*
 * Toggles whether a window is draggable, as an undoable command. A prototype instance checks
 * applicability and builds a new command only when the requested flag differs from the window's.
 * redo stores the current flag before setting the new one and syncs the wrapper, and undo writes
 * the stored flag back. A command event follows either step only while the command is enabled.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class DraggableCommand extends WindowPaintCommand {

  private ElementWrapper elementRef;
  private boolean previousDraggable;
  private boolean newDraggable;

  public DraggableCommand() {
    this(null, false);
  }

  public DraggableCommand(ElementWrapper elementRef, boolean newDraggable) {
    this.elementRef = elementRef;
    this.newDraggable = newDraggable;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers,
          ElementWrapper elementRef, Object value) {
    if (!isApplicable(wrappers, otherWrappers, elementRef)) {
      return null;
    }
    // The value must be a non-null Boolean, because the comparison below unboxes it and a null
    // throws NullPointerException.
    Boolean b = (Boolean) value;
    Window window = (Window) elementRef.getElement();
    if (b != window.isDraggable()) {
      return new DraggableCommand(elementRef, b);
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers,
          ElementWrapper elementRef) {
    if (!isApplicable(wrappers, otherWrappers, elementRef)) {
      return null;
    }
    return ((Window) elementRef.getElement()).isDraggable();
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.window.draggable");
  }

  @Override
  public void redo() {
    Window window = (Window) elementRef.getElement();
    // The old flag is read at each redo, so undo restores the state just before the most recent
    // redo.
    previousDraggable = window.isDraggable();
    window.setDraggable(newDraggable);
    elementRef.updateFromElement(window);
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }

  @Override
  public void undo() {
    Window window = (Window) elementRef.getElement();
    window.setDraggable(previousDraggable);
    elementRef.updateFromElement(window);
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }

  @Override
  public String getCategory() {
    // Puts this command in the state category, overriding the inherited category.
    return "state";
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(elementRef.getElement());
  }

}
