/*
 * Records a new selected index on a Menu element as an undoable command. createCommand turns a
 * value from the editor into a command bound to one widget, and getValue reads the current index
 * back. redo and undo swap the index on the element and refresh the widget from it. When the
 * command is enabled, they also notify the command manager with a CommandEvent and a RefreshEvent.
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class ChangeSelection extends MenuCommand {
   private ElementWrapper target;
   private int oldIndex;
   private int newIndex;

   /**
    * Leaves target null, so redo, undo and getAffectedElements need an instance made by
    * createCommand or by the two-argument constructor.
    */
   public ChangeSelection() {
      this((ElementWrapper)null, 0);
   }

   public ChangeSelection(ElementWrapper target, int index) {
      this.target = target;
      this.newIndex = index;
   }

   @Override
   public UndoableCommand createCommand(List<ElementWrapper> widgetList, List<ElementWrapper> selectedWidgets, ElementWrapper widget, Object value) {
      if (this.isApplicable(widgetList, selectedWidgets, widget)) {
         // The value must be a non-null Integer, because the cast or the unboxing throws
         // otherwise; no range check is made on the index here.
         int newIndex = ((Integer)value).intValue();
         return new ChangeSelection(widget, newIndex);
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
   public String getDescription() {
      return resourceBundle.getString("command.menu.change.selection");
   }

   @Override
   public List<BaseElement> getAffectedElements() {
      return Arrays.asList(this.target.getElement());
   }

   @Override
   public void redo() {
      Menu element = (Menu)this.target.getElement();
      // Captures the current index before overwriting it, so undo depends on redo having run
      // first; until then oldIndex is 0.
      this.oldIndex = element.getSelectedIndex();
      element.setSelectedIndex(this.newIndex);
      this.target.updateFromElement(element);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
         this.getCommandManager().fireEvent(new RefreshEvent());
      }

   }

   @Override
   public void undo() {
      Menu element = (Menu)this.target.getElement();
      element.setSelectedIndex(this.oldIndex);
      this.target.updateFromElement(element);
      if (this.isEnabled()) {
         this.getCommandManager().fireEvent(new CommandEvent(this));
         this.getCommandManager().fireEvent(new RefreshEvent());
      }

   }
}
