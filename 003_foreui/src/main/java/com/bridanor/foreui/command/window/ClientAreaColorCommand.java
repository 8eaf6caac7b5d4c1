/*
 * Changes a window's client-area paint as an undoable command. A prototype built with the
 * no-argument constructor answers createCommand and getValue for a selection. createCommand
 * returns a new instance bound to one wrapper and the target paint only when that paint differs
 * from the window's. redo and undo write the new or captured paint into the window, sync the
 * wrapper from it, and run checkParameter on both the element and the proxy. They then fire
 * command and refresh events if the command is enabled.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Paint;
import java.util.Arrays;
import java.util.List;

public class ClientAreaColorCommand extends WindowPaintCommand {

  private ElementWrapper elementRef;
  private Paint newPaint;
  private Paint previousPaint;

  public ClientAreaColorCommand() {
    // Prototype form: with a null wrapper, no previous paint is read.
    this(null, null);
  }

  public ClientAreaColorCommand(ElementWrapper elementRef, Paint newPaint) {
    this.elementRef = elementRef;
    this.newPaint = newPaint;
    // The previous color is captured once, when the command is created.
    if (elementRef != null) {
      previousPaint = ((Window) elementRef.getElement()).getClientAreaColor();
    }
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers,
          ElementWrapper elementRef, Object value) {
    if (!isApplicable(wrappers, otherWrappers, elementRef)) {
      return null;
    }
    Paint paint = (Paint) value;
    Window window = (Window) elementRef.getElement();
    // A change exists when the window has a paint and the value is null, or when the value is
    // non-null and not equal to it; for example, red over red yields null and no command is
    // created.
    if (paint == null && window.getClientAreaColor() != null
                    || paint != null && !paint.equals(window.getClientAreaColor())) {
      return new ClientAreaColorCommand(elementRef, paint);
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers,
          ElementWrapper elementRef) {
    if (!isApplicable(wrappers, otherWrappers, elementRef)) {
      return null;
    }
    Window window = (Window) elementRef.getElement();
    // The value is resolved through the owner plot's UI theme for the normal state, rather than
    // read straight from the window's field.
    return window.getOwnerPlot().getUITheme().getActualElementParameter(window, "clientAreaColor",
            MultiStateElement.STATE_NORMAL, "ClientArea", "background.color");
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.window.client.area.color");
  }

  @Override
  public void redo() {
    Window window = (Window) elementRef.getElement();
    window.setClientAreaColor(newPaint);
    elementRef.updateFromElement(window);
    checkParameter(elementRef.getElement(), "clientAreaColor");
    checkParameter(elementRef.getProxy(), "clientAreaColor");
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
      getCommandManager().fireEvent(new RefreshEvent());
    }
  }

  @Override
  public void undo() {
    Window window = (Window) elementRef.getElement();
    // Restores the paint read in the constructor, so undo returns to the state at creation time,
    // whatever ran in between.
    window.setClientAreaColor(previousPaint);
    elementRef.updateFromElement(window);
    checkParameter(elementRef.getElement(), "clientAreaColor");
    checkParameter(elementRef.getProxy(), "clientAreaColor");
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
      getCommandManager().fireEvent(new RefreshEvent());
    }
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(elementRef.getElement());
  }

}
