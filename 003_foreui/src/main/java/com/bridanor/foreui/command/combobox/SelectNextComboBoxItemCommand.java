/*
 * Moves the active combo box's selection one item forward as an undoable step. createCommand reads
 * the current index and fixes the target index when the command is created. redo records the index
 * in place, applies the new one and refreshes the wrapper from the element; undo restores the
 * recorded index the same way. Each step fires a CommandEvent when the command is enabled.
 */
package com.bridanor.foreui.command.combobox;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectNextComboBoxItemCommand
    extends ComboBoxCommand {

  private ElementWrapper target;
  private int previousIndex;
  private int newIndex;

  public SelectNextComboBoxItemCommand() {
    this(null, -1);
  }

  public SelectNextComboBoxItemCommand(ElementWrapper target, int newIndex) {
    this.target = target;
    this.newIndex = newIndex;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                                       ElementWrapper activeElement, Object value) {
    if (isApplicable(elements, selectedElements, activeElement)) {
      ComboBox comboBox = (ComboBox)activeElement.getElement();
      int selectedIndex = comboBox.getSelectedIndex();
      // A command is made only when a later item exists. With three items, index 1 yields a
      // command for 2, and index 2 yields null. An empty list never qualifies, and index -1 with
      // at least one item yields 0.
      if (selectedIndex < comboBox.getItemStrings().size() - 1) {
        return new SelectNextComboBoxItemCommand(activeElement, selectedIndex + 1);
      }
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
                         ElementWrapper activeElement) {
    if (isApplicable(elements, selectedElements, activeElement)) {
      return ((ComboBox)activeElement.getElement()).getSelectedIndex();
    } else {
      return null;
    }
  }

  @Override
  public void redo() {
    ComboBox comboBox = (ComboBox)target.getElement();
    // Read when redo runs, so undo returns to the index just before this redo, even if the
    // selection changed after createCommand.
    previousIndex = comboBox.getSelectedIndex();
    comboBox.setSelectedIndex(newIndex);
    // Pushes the model change to the wrapper; undo repeats this so the two stay in step.
    target.updateFromElement(comboBox);
    if (isEnabled()) {
      getCommandManager().fireEvent(
          new CommandEvent(this));
    }
  }

  @Override
  public void undo() {
    ComboBox comboBox = (ComboBox)target.getElement();
    comboBox.setSelectedIndex(previousIndex);
    target.updateFromElement(comboBox);
    if (isEnabled()) {
      getCommandManager().fireEvent(
          new CommandEvent(this));
    }
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.combobox.select.next");
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(new BaseElement[]{target.getElement()});
  }
}
