/*
 * Records an undoable edit of an element's control points. The constructor snapshots a clone of
 * the wrapped element, the first redo builds and caches the changed element, later redos reapply
 * the cache, and undo restores the snapshot. Each step then refreshes the wrapper's bounds and
 * fires a command event when enabled.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class EditControlPointCommand extends AbstractCommand {

  private ElementWrapper target;
  private BaseElement savedElement;
  private BaseElement editedElement;

  /**
   * The snapshot is taken here, so the command must be created before the wrapper's element is
   * changed, or undo restores the edited state.
   */
  public EditControlPointCommand(ElementWrapper target) {
    this.target = target;
    try {
      savedElement = target.getElement().clone();
    } catch (CloneNotSupportedException e) {
      // Nothing to do
    }
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.edit.control.point");
  }

  @Override
  public void redo() {
    // Only the first redo computes the edit from the wrapper; later redos replay the cached clone,
    // since undo has reset the wrapper by then.
    if (editedElement == null) {
      BaseElement element = target.createChangedElement();
      element.updateElementByChangePoints();
      try {
        editedElement = element.clone();
      } catch (CloneNotSupportedException e) {
        // Nothing to do
      }
      target.updateFromElement(element);
    } else {
      target.updateFromElement(editedElement);

    }
    target.updateBounds();
    if (isEnabled()) {
      getCommandManager().fireEvent(
          new CommandEvent(this));
    }
  }

  @Override
  public void undo() {
    target.updateFromElement(savedElement);
    target.updateBounds();
    if (isEnabled()) {
      getCommandManager().fireEvent(
          new CommandEvent(this));
    }
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(target.getElement());
  }
}
