/*
 * Moves a Menu element's selection forward to the next item that is not a separator, as an
 * undoable command. createCommand computes the target index once from the menu's current state, so
 * redo applies that fixed index rather than searching again. undo restores the index captured by
 * the latest redo. Only a CommandEvent is fired, and only when the command is enabled.
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectNextItem extends MenuCommand {
   private ElementWrapper target;
   private int previousIndex;
   private int nextIndex;

   public SelectNextItem() {
      // Target null and next index -1; working commands come from createCommand.
      this((ElementWrapper)null, -1);
   }

   public SelectNextItem(ElementWrapper target, int nextIndex) {
      this.target = target;
      this.nextIndex = nextIndex;
   }

   @Override
   public UndoableCommand createCommand(List<ElementWrapper> widgetList, List<ElementWrapper> selectedWidgets, ElementWrapper widget, Object value) {
      if (this.isApplicable(widgetList, selectedWidgets, widget)) {
         Menu menu = (Menu)widget.getElement();
         int selectedIndex = menu.getSelectedIndex();
         List items = menu.getItemStrings();
         int size = items.size();

         // first non-separator item after the current selection, or -1 if none is left
         for(int i = selectedIndex + 1; i < size; ++i) {
            if (!Menu.isSeparator((String)items.get(i))) {
               return new SelectNextItem(widget, i);
            }
         }

         // Reached when nothing selectable follows the selection or the list is empty; redo then
         // sets the selected index to -1.
         return new SelectNextItem(widget, -1);
      } else {
         return null;
      }
   }

   @Override
   public Object getValue(List<ElementWrapper> widgetList, List<ElementWrapper> selectedWidgets, ElementWrapper widget) {
      if (this.isApplicable(widgetList, selectedWidgets, widget)) {
         Menu menu = (Menu)widget.getElement();
         return Integer.valueOf(menu.getSelectedIndex());
      } else {
         return null;
      }
   }

   @Override
   public void redo() {
      Menu element = (Menu)this.target.getElement();
      this.previousIndex = element.getSelectedIndex();
      element.setSelectedIndex(this.nextIndex);
      this.target.updateFromElement(element);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }

   }

   @Override
   public void undo() {
      Menu element = (Menu)this.target.getElement();
      element.setSelectedIndex(this.previousIndex);
      this.target.updateFromElement(element);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }

   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.menu.select.next");
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      return Arrays.asList(this.target.getElement());
   }
}
