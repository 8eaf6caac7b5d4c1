/*
 * Moves a table's selected row forward by one, and returns to no selection (-1) after the last
 * row. The no-argument instance acts as a factory. Its createCommand reads the table in the
 * wrapper it is given and returns a new instance that holds the target index. Redo saves the
 * current selection in previousIndex before applying the target, so undo can put it back. getValue
 * reports the current selected index.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Selects next row in a table. When the last row is selected, the selection
 * is cleared.
 */
public class SelectNextCommand extends TableCommand {
   private int previousIndex;
   private int targetIndex;
   private ElementWrapper elementWrapper;

   public SelectNextCommand() {
      // A factory instance with a null wrapper. createCommand and getValue use the wrapper passed
      // to them, not this field.
      this(null, -1);
   }
   
   public SelectNextCommand(ElementWrapper elementWrapper, int targetIndex) {
      this.elementWrapper = elementWrapper;
      this.targetIndex = targetIndex;
   }
   
   @Override
   public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper elementWrapper, Object value) {
      if (isApplicable(allElements, selectedElements, elementWrapper)) {
         Table table = (Table) elementWrapper.getElement();
         int selectedIndex = table.getSelectedIndex();
         int size = table.getTableStrings(null).size();
         
         // With a header painted and nothing selected, selection starts at index 1 and skips index
         // 0. For example, size 4 gives target 1. Size 1 gives null, because there is no later
         // row.
         if (selectedIndex == -1 && table.isPaintHeader()) {
            if (size > 1) {
               return new SelectNextCommand(elementWrapper, 1);
            } else {
               return null;
            }
         }

         // With size 4, a selected index of 1 gives 2, and 3 gives -1, which clears the selection.
         // With no header, -1 gives 0.
         if (selectedIndex < (size - 1)) {
            return new SelectNextCommand(elementWrapper, selectedIndex + 1);
         } else {
            return new SelectNextCommand(elementWrapper, -1);
         }
      }

      return null;
   }

   @Override
   public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper elementWrapper) {
      if (isApplicable(allElements, selectedElements, elementWrapper)) {
         Table table = (Table) elementWrapper.getElement();
         return table.getSelectedIndex();
      }

      return null;
   }

   @Override
   public void redo() {
      Table table = (Table) elementWrapper.getElement();
      // The previous index is read on each redo, not at construction, so undo restores whatever
      // was selected just before the latest redo.
      previousIndex = table.getSelectedIndex();
      table.setSelectedIndex(targetIndex);
      elementWrapper.updateFromElement(table);

      if (isEnabled()) {
         getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public void undo() {
      Table table = (Table) elementWrapper.getElement();
      table.setSelectedIndex(previousIndex);
      elementWrapper.updateFromElement(table);

      if (isEnabled()) {
         getCommandManager().fireEvent(new CommandEvent(this));
      }
   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.table.select.next");
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      // Only the element is reported here, not the wrapper's proxy.
      return Arrays.asList(new BaseElement[]{elementWrapper.getElement()});
   }
}
