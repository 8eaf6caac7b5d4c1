/*
 * Switches painting of a window's close button on or off, as an undoable command. The no-argument
 * instance serves as a prototype: createCommand returns a bound command only when the requested
 * flag differs from the window's current one, and getValue reports that current flag. redo
 * captures the existing flag, applies the new one and refreshes the wrapper from the window; undo
 * writes the captured flag back the same way. Each step fires a command event only while the
 * command is enabled.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintCloseButtonCommand extends WindowPaintCommand {

  private ElementWrapper elementRef;

  private boolean previousPaintCloseButton;
  private boolean newPaintCloseButton;

  public PaintCloseButtonCommand() {
    // A null wrapper leaves this instance usable as a prototype for createCommand and getValue.
    this(null, false);
  }

  public PaintCloseButtonCommand(ElementWrapper elementRef, boolean newPaintCloseButton) {
    this.elementRef = elementRef;
    this.newPaintCloseButton = newPaintCloseButton;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers,
          ElementWrapper elementRef, Object value) {
    if (!isApplicable(wrappers, otherWrappers, elementRef)) {
      return null;
    }
    Boolean b = (Boolean) value;
    Window window = (Window) elementRef.getElement();
    // The Boolean is unboxed here, so a null value throws NullPointerException; equal flags yield
    // no command.
    if (b != window.isPaintCloseButton()) {
      return new PaintCloseButtonCommand(elementRef, b);
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers,
          ElementWrapper elementRef) {
    if (!isApplicable(wrappers, otherWrappers, elementRef)) {
      return null;
    }
    return ((Window) elementRef.getElement()).isPaintCloseButton();
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.window.paint.close.button");
  }

  @Override
  public void redo() {
    Window window = (Window) elementRef.getElement();
    previousPaintCloseButton = window.isPaintCloseButton();
    window.setPaintCloseButton(newPaintCloseButton);
    elementRef.updateFromElement(window);
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }

  @Override
  public void undo() {
    Window window = (Window) elementRef.getElement();
    window.setPaintCloseButton(previousPaintCloseButton);
    elementRef.updateFromElement(window);
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(elementRef.getElement());
  }

}
