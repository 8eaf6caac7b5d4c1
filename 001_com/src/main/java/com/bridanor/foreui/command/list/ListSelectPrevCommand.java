/*
 * Moves a RadioButtonGroup's selection one step back as an undoable command, the reverse of the
 * select-next command. createCommand ignores the passed value and derives the target from the
 * current selection, so every applicable item yields a command. execute keeps the current index
 * for undo before applying the target, and undo writes that index back.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ListSelectPrevCommand extends ListCommand {

   private PlotItem targetElement;
   private int index;
   private int previousIndex;

   public ListSelectPrevCommand() {
      this(null, -1);
   }

   public ListSelectPrevCommand(PlotItem targetElement, int index) {
      this.targetElement = targetElement;
      this.index = index;
   }

   @Override
   public Command createCommand(List<PlotItem> spaceElements, List<PlotItem> selection,
                                PlotItem targetElement, Object value) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
         int radiosSize = radioGroup.getRadioButtons().size();
         int oldIndex = radioGroup.getSelectedIndex();
         // Any index from 0 upward drops by one, so 0 becomes -1; from -1 the selection wraps to
         // the last button. With three buttons the sequence is 2, 1, 0, -1, then 2 again. With no
         // buttons, -1 maps to 0 - 1 = -1.
         if (oldIndex >= 0)
            return new ListSelectPrevCommand(targetElement, oldIndex - 1);
         else
            return new ListSelectPrevCommand(targetElement, radiosSize - 1);
      }
      return null;
   }


   @Override
   public Object getValue(List<PlotItem> spaceElements, List<PlotItem> selection,
                          PlotItem targetElement) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
         return Integer.valueOf(radioGroup.getSelectedIndex());
      }
      return null;
   }


   @Override
   public void execute() {
      RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
      // undo depends on this value, so undo must run after execute.
      previousIndex = radioGroup.getSelectedIndex();
      radioGroup.setSelectedIndex(index);
      targetElement.setElement(radioGroup);
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }


   @Override
   public void undo() {
      RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
      radioGroup.setSelectedIndex(previousIndex);
      targetElement.setElement(radioGroup);
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }


   @Override
   public String getDescription() {
      return resourceBundle.getString("command.list.select.prev");
   }
}
