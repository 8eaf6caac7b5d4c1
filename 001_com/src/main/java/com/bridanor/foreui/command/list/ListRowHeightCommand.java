/*
 * Changes the row height of a RadioButtonGroup as an undoable command. A provider instance is made
 * with no arguments and a height of -1. Its getValue reports the current height, and its
 * createCommand builds a bound instance only when the requested height differs. execute records
 * the old height before setting the new one and undo restores it.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class ListRowHeightCommand extends ListCommand {

   private PlotItem targetElement;
   private int rowHeight;
   /**
    * Holds the height from just before execute; undo reads it, so undo must run after execute.
    */
   private int previousRowHeight;

   public ListRowHeightCommand() {
      this(null, -1);
   }

   public ListRowHeightCommand(PlotItem targetElement, int rowHeight) {
      this.targetElement = targetElement;
      this.rowHeight = rowHeight;
   }

   @Override
   public Command createCommand(List<PlotItem> spaceElements, List<PlotItem> selection,
                                PlotItem targetElement, Object value) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         // The value must be an Integer; null throws at intValue below.
         Integer rowHeight = (Integer) value;
         RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
         int radioRowHeigth = radioGroup.getRowHeight();
         // For example, a group with height 20 and a requested 20 gives null, while a requested 24
         // gives a command that sets 24 and can restore 20.
         if (rowHeight.intValue() != radioRowHeigth)
            return new ListRowHeightCommand(targetElement, rowHeight.intValue());
      }
      return null;
   }

   @Override
   public Object getValue(List<PlotItem> spaceElements, List<PlotItem> selection,
                          PlotItem targetElement) {
      if (isApplicable(spaceElements, selection, targetElement)) {
         RadioButtonGroup radiogroup = (RadioButtonGroup) targetElement.getElement();
         return Integer.valueOf(radiogroup.getRowHeight());
      }
      return null;
   }

   @Override
   public void execute() {
      RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
      previousRowHeight = radioGroup.getRowHeight();
      radioGroup.setRowHeight(rowHeight);
      targetElement.setElement(radioGroup);
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }

   @Override
   public void undo() {
      RadioButtonGroup radioGroup = (RadioButtonGroup) targetElement.getElement();
      radioGroup.setRowHeight(previousRowHeight);
      targetElement.setElement(radioGroup);
      if (isEnabled())
         getUndoManager().addEdit(new CommandHolder(this));
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.list.rowheight");
   }
}
