/*
 * Sets whether the active combo box paints its decoration, as an undoable step. createCommand
 * compares the requested Boolean with the current flag and returns a command only when they
 * differ, otherwise null. redo saves the current flag, applies the new one and refreshes the
 * wrapper from the element. undo restores the saved flag the same way, and both fire a
 * CommandEvent when the command is enabled.
 */
package com.bridanor.foreui.command.combobox;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SetPaintDecorationCommand
    extends ComboBoxCommand {

  private ElementWrapper target;
  private boolean previousPaintDecoration;
  private boolean paintDecoration;

  /**
   * The no-argument form has a null target, so redo, undo or getAffectedElements on it would throw
   * NullPointerException.
   */
  public SetPaintDecorationCommand() {
    this(null, true);
  }

  public SetPaintDecorationCommand(ElementWrapper target, boolean paintDecoration) {
    this.target = target;
    this.paintDecoration = paintDecoration;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                                       ElementWrapper activeElement, Object value) {
    if (isApplicable(elements, selectedElements, activeElement)) {
      ComboBox comboBox = (ComboBox)activeElement.getElement();
      boolean prevPaintDecoration = comboBox.isPaintDecoration();
      // value must be a non-null Boolean: the cast fails on other types, and booleanValue() on
      // null throws.
      Boolean paintDecoration = (Boolean)value;
      // For example, if the flag is currently true and value is TRUE, the result is null, so no
      // command is made for an unchanged flag.
      if (prevPaintDecoration != paintDecoration.booleanValue()) {
        return new SetPaintDecorationCommand(activeElement, paintDecoration.booleanValue());
      }
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                         ElementWrapper activeElement) {
    if (isApplicable(elements, selectedElements, activeElement)) {
      return ((ComboBox)activeElement.getElement()).isPaintDecoration();
    } else {
      return null;
    }
  }

  @Override
  public void redo() {
    ComboBox comboBox = (ComboBox)target.getElement();
    // Captured when redo runs, not at creation, so undo restores the flag that was in place just
    // before this redo.
    previousPaintDecoration = comboBox.isPaintDecoration();
    comboBox.setPaintDecoration(paintDecoration);
    // Keeps the wrapper in step with the changed element; undo does the same after restoring the
    // flag.
    target.updateFromElement(comboBox);
    if (isEnabled()) {
      getCommandManager().fireEvent(
          new CommandEvent(this));
    }
  }

  @Override
  public void undo() {
    ComboBox comboBox = (ComboBox)target.getElement();
    comboBox.setPaintDecoration(previousPaintDecoration);
    target.updateFromElement(comboBox);
    if (isEnabled()) {
      getCommandManager().fireEvent(
          new CommandEvent(this));
    }
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.combobox.set.paint.decoration");
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(new BaseElement[]{target.getElement()});
  }
}
