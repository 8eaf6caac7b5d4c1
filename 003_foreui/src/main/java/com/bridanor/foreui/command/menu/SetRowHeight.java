/*
 * Changes a Menu element's row height as an undoable command. createCommand compares the requested
 * height with the menu's current one and builds a command only when they differ. redo stores the
 * old height and applies the new one, and undo puts the stored height back. Both refresh the
 * widget from the element and fire a CommandEvent when enabled.
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SetRowHeight extends MenuCommand {
   private ElementWrapper target;
   private int oldRowHeight;
   private int newRowHeight;

   public SetRowHeight() {
      this((ElementWrapper)null, -1);
   }

   public SetRowHeight(ElementWrapper target, int rowHeight) {
      this.target = target;
      this.newRowHeight = rowHeight;
   }

   @Override
   public UndoableCommand createCommand(List<ElementWrapper> widgetList, List<ElementWrapper> selectedWidgets, ElementWrapper widget, Object value) {
      if (this.isApplicable(widgetList, selectedWidgets, widget)) {
         Integer rowHeight = (Integer)value;
         Menu menu = (Menu)widget.getElement();
         // An equal height yields null, so no command is made for an unchanged value: with height
         // 20, a value of 20 returns null and 24 returns a command for 24. A null value throws on
         // unboxing.
         if (rowHeight.intValue() != menu.getRowHeight()) {
            return new SetRowHeight(widget, rowHeight.intValue());
         }
      }

      return null;
   }

   @Override
   public Object getValue(List<ElementWrapper> widgetList, List<ElementWrapper> selectedWidgets, ElementWrapper widget) {
      if (this.isApplicable(widgetList, selectedWidgets, widget)) {
         Menu menu = (Menu)widget.getElement();
         return Integer.valueOf(menu.getRowHeight());
      } else {
         return null;
      }
   }

   @Override
   public void redo() {
      Menu element = (Menu)this.target.getElement();
      // Read here rather than in createCommand, so undo restores the height as it was when redo
      // ran.
      this.oldRowHeight = element.getRowHeight();
      element.setRowHeight(this.newRowHeight);
      this.target.updateFromElement(element);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }

   }

   @Override
   public void undo() {
      Menu element = (Menu)this.target.getElement();
      element.setRowHeight(this.oldRowHeight);
      this.target.updateFromElement(element);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
      }

   }

   @Override
   public String getDescription() {
      return resourceBundle.getString("command.menu.rowheight");
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      return Arrays.asList(this.target.getElement());
   }
}
